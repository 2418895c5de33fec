/*
 * Keeps per-table working data in a synchronized map keyed by table name, and turns configured
 * table columns into the column definitions and cell data a table page renders. Column lists come
 * from UICache, pass through getDynamicColumns, which swaps each "Dynamic" column for the columns
 * its JPO returns, and then through processColumns, which checks access, fills setting defaults,
 * translates labels and hrefs, and records table-wide flags in the table data map.
 * getColumnValuesMap then fetches business object and relationship selects in bulk and runs the
 * program, image, file, checkbox, style and icon programs for each column. sortObjects fills in
 * any missing sort values before sorting the object list. Several methods share read-access
 * filtering through the "objReadAccess" row key.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;
import com.calnera.jsystem.util.StringUtils;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.db.Role;
import matrix.db.Table;
import matrix.db.TableColumnItr;
import matrix.db.TableColumnList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This common class provides the definitions needed to process and modify all of
 * the table configuration and table data information.
 *
 */
public class UITableCommon extends UIComponent
{

    //==============================================================================
    // Instance Variables
    //==============================================================================

    // This map of tables, with each table name having an entry in this map.
    // Each individual table has its own map, which allows multiple requests to
    // process on a single table, and multiple tables to be processed at the same
    // time, without interfering with other requests or tables.
    protected Map           _uiTableData        = Collections.synchronizedMap(new HashMap(1));

    //==============================================================================
    // Instance FINAL Variables
    //==============================================================================
    public final static String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";

    //==============================================================================
    // String Final Variables
    //==============================================================================

    // The following Strings are possible column types
    protected static final String COLUMNTYPE_BUSINESSOBJECT             = "businessobject";
    protected static final String COLUMNTYPE_CHECKBOX                   = "checkbox";
    protected static final String COLUMNTYPE_ICON                       = "icon";
    protected static final String COLUMNTYPE_PROGRAM                    = "program";
    /**
     * Image and File are capitalised, unlike the other column type values. Every check in this
     * class that goes through these two constants uses equalsIgnoreCase, so a column typed "image"
     * or "file" in lower case is still recognised.
     */
    protected static final String COLUMNTYPE_IMAGE                      = "Image";
    protected static final String COLUMNTYPE_FILE                       = "File";
    /**
     * isColumnExport treats this type more strictly than program columns. A programHTMLOutput
     * column is exported only when its Export setting is explicitly true. A program column is
     * exported when Export is empty or true.
     */
    protected static final String COLUMNTYPE_PROGRAM_HTML_OUTPUT        = "programHTMLOutput";
    protected static final String COLUMNTYPE_RELATIONSHIP               = "relationship";

    // possible Sort Type values
    protected static final String SORTTYPE_DATE                         = "date";
    /**
     * sortObjects chooses one of these values per sort column and joins them with commas for
     * MapList.sortStructure. It chooses "program" only for a sorttype of "other" when the column
     * has a Sort Program and its Sort Type is not date, integer or real.
     */
    protected static final String SORTTYPE_INTEGER                      = "integer";
    protected static final String SORTTYPE_PROGRAM                      = "program";
    protected static final String SORTTYPE_REAL                         = "real";
    protected static final String SORTTYPE_STRING                       = "string";

    // CONTROL MAP KEYS

    // String
    protected static final String CONTROL_CURRENT_INDEX                 = "CurrentIndex";
    // boolean - Set to true once the table data is loaded in it.
    protected static final String CONTROL_DATA_LOADED                   = "DataLoaded";
    // Map - contains the group names
    protected static final String CONTROL_GROUP_HEADER_MAP              = "GroupHeaderMap";
    // boolean - whether a table has an auto filter column
    protected static final String CONTROL_HAS_AUTO_FILTER               = "HasAutoFilter";
    // boolean - whether a table has an average column
    protected static final String CONTROL_HAS_AVERAGE                   = "HasAverage";
    // boolean - whether a table has any calculation column
    protected static final String CONTROL_HAS_CALCULATIONS              = "HasCalculations";
    // boolean - whether a table has a checkbox column
    protected static final String CONTROL_HAS_CHECKBOX                  = "HasCheckBox";
    // boolean - whether a table has a currency/uom format column
    protected static final String CONTROL_HAS_CURRENCY_UOM              = "HasCurrencyUOM";
    // boolean - whether a table has a custom calculation column
    protected static final String CONTROL_HAS_CUSTOM                    = "HasCustom";
    // boolean - whether a table has a diff code column
    protected static final String CONTROL_HAS_DIFF_CODE_COLUMN          = "HasDiffCodeColumn";
    // boolean - whether a table has a group heading column
    protected static final String CONTROL_HAS_GROUP_HEADER              = "HasGroupHeader";
    // boolean - whether a table has a merged cell column
    protected static final String CONTROL_HAS_MERGED_CELL               = "HasMergedCell";
    // boolean - whether a table has a maximum column
    protected static final String CONTROL_HAS_MAXIMUM                   = "HasMaximum";
    // boolean - whether a table has a median column
    protected static final String CONTROL_HAS_MEDIAN                    = "HasMedian";
    // boolean - whether a table has a minimum column
    protected static final String CONTROL_HAS_MINIMUM                   = "HasMinimum";
    // boolean - whether a table has a standard deviation column
    protected static final String CONTROL_HAS_STANDARD_DEVIATION        = "HasStandardDeviation";
    // boolean - whether a table has a sum column
    protected static final String CONTROL_HAS_SUM                       = "HasSum";
    // whether table has a GroupBy column
    protected static final String CONTROL_HAS_GROUPBY                   = "HasGroupBy";
    // String - the column name for GroupByColumn
    protected static final String GROUPBY_COLUMNNAME                     = "GroupByColumnName";
    // the Map of Column Names for GroupByColumn
    protected static final String GROUPBY_COLUMNMAP                     = "GroupByColumnMap";
    // the setting for Group By
    protected static final String SETTING_GROUPBY                        = "Group By";
    
    // boolean - whether the header and footer rows repeat with every page
    protected static final String CONTROL_HEADER_REPEAT                 = "HeaderRepeat";
    // int - number of pages if the table is paginated
    protected static final String CONTROL_NO_OF_PAGES                   = "NoOfPages";
    // int - index of the ending row of the current page
    protected static final String CONTROL_PAGE_END_INDEX                = "PageEndIndex";
    // String - the page header
    protected static final String CONTROL_PAGE_HEADER                   = "PageHeader";
    // int - number of rows shown in a paginated table
    protected static final String CONTROL_PAGINATION                    = "Pagination";
    // String - pagination mode
    protected static final String CONTROL_PAGINATION_MODE               = "PaginationMode";
    // String - the filter to apply to relationships shown in the structure browser
    protected static final String CONTROL_RELATIONSHIP_FILTER           = "RelationshipFilter";
    // String - the type to apply to objects shown in the structure browser
    protected static final String CONTROL_TYPE_FILTER                   = "TypeFilter";
    // String - whether the selection should be remembered as the user switches tables or filters
    protected static final String CONTROL_REMEMBER_SELECTION            = "RememberSelection";
    // String - the selection mode of the table
    protected static final String CONTROL_SELECTION                     = "Selection";
    // boolean - which determines the display of the MassUpdate Icon
    protected static final String CONTROL_SHOW_MASSUPDATE               =  "showMassUpdate";
    // String - name of the column being sorted or that needs to be sorted.
    protected static final String CONTROL_SORT_COLUMN_NAME              = "SortColumnName";
    // String - direction, either ascending or descending, to sort the table
    protected static final String CONTROL_SORT_DIRECTION                = "SortDirection";
    // boolean - tells that the table needs to be reloaded
    protected static final String CONTROL_RELOAD_TABLE                  = "ReloadTable";
    // String - current filter applied to object list to show certain values
    protected static final String CONTROL_TABLE_FILTER                  = "TableFilter";
    // String - string representing the program/function/section of the program
    // menu that is expanded for the structure browser
    protected static final String CONTROL_PROGRAM_FILTER                = "ProgramFilter";
    // String - name of the program menu in the structure browser
    protected static final String CONTROL_PROGRAM_MENU_FILTER           = "ProgramMenuFilter";
    // boolean - whether the UI is in inquiry mode
    protected static final String IS_INQUIRY                            = "IsInquiry";
    // defines whether or not a table is made up of object based or relationship information
    protected static final String CONTROL_OBJECT_INFO                   = "ObjectInfo";
    /**
     * processColumns stores this flag in the table data map through the same literal key. The flag
     * is set when any accessible display column has a non-empty ValidateAll setting.
     */
    protected static final String CONTROL_HAS_VALIDATE_ALL              = "HasValidateAll";

    // DATA NODE KEYS

    // MapList - the names of every table column, its type, and every setting configured for it
    protected static final String DATA_COLUMNS                          = "columns";
    // Map - contains various values required to process the table
    protected static final String DATA_CONTROL_MAP                      = "ControlMap";
    // MapList - contains the filtered list of objects for the table data object
    protected static final String DATA_FILTERED_OBJECT_LIST             = "FilteredObjectList";
    // MapList - contains the list of objects for the table data object
    protected static final String DATA_OBJECT_LIST                      = "ObjectList";
    // MapList - contains the values that have been edited
    protected static final String DATA_EDIT_OBJECT_LIST                 = "EditObjectList";
    // Map - contains the objects passed into the current page
    protected static final String DATA_REQUEST_MAP                      = "RequestMap";

    // FLAG VALUES - used to identify various object properties in a Map from a UI table
    // String - identifies the root level of a structure browser table
    protected static final String FLAG_ROOT_NODE                     = "Root Node";

    // SETTING KEYS ---------------------------------------------------------------

    // text option
    protected static final String SETTING_ADMINTYPE                      = "Admin Type";
    // String - the expression for the alternate OID
    protected static final String SETTING_ALTERNATE_OID_EXPRESSION       = "Alternate OID expression";
    // String - the expression for the alternate policy
    protected static final String SETTING_ALTERNATE_POLICY_EXPRESSION    = "Alternate Policy expression";
    // String - the expression for the alternate type
    protected static final String SETTING_ALTERNATE_TYPE_EXPRESSION      = "Alternate Type expression";
    // boolean - whether the column should have an auto filter button in the column heading
    protected static final String SETTING_AUTO_FILTER                    = "Auto Filter";
    // boolean - whether the column should have a calculate average option
    protected static final String SETTING_CALCULATE_AVERAGE              = "Calculate Average";
    // boolean - whether the column should have a calculate custom calculation option
    protected static final String SETTING_CALCULATE_CUSTOM               = "Calculate Custom";
    // boolean - whether the column should have a calculate maximum option
    protected static final String SETTING_CALCULATE_MAXIMUM             = "Calculate Maximum";
    // boolean - whether the column should have a calculate median option
    protected static final String SETTING_CALCULATE_MEDIAN              = "Calculate Median";
    // boolean - whether the column should have a calculate minimum option
    protected static final String SETTING_CALCULATE_MINIMUM             = "Calculate Minimum";
    // boolean - whether the column should have a calculate standard deviation option
    protected static final String SETTING_CALCULATE_STANDARD_DEVIATION  = "Calculate Standard Deviation";
    // boolean - whether the column should have a calculate sum option
    protected static final String SETTING_CALCULATE_SUM                 = "Calculate Sum";
    // String - the type of column (businessobject, relationship, program, icon, etc.)
    protected static final String SETTING_COLUMNTYPE                    = "Column Type";
    // String - the field type(basic, attribute or blank)
    protected static final String SETTING_FIELD_TYPE                    = "Field Type";
    // String - the name of the icon to display
    protected static final String SETTING_COLUMN_ICON                   = "Column Icon";
    // String - the expression to return the currency to be displayed
    protected static final String SETTING_CURRENCY_EXPRESSION           = "Currency Expression";
    // boolean - whether the column is editable
    protected static final String SETTING_EDITABLE                      = "Editable";
    // String - the expression to return the effective date to be used in currency conversion
    protected static final String SETTING_EFFECTIVE_DATE_EXPRESSION     = "Effective Date Expression";
    // boolean - whether the data in the column is exportable
    protected static final String SETTING_EXPORT                        = "Export";
    // String - the format of the string(alphanumeric or formatted such as currency or uom)
    protected static final String SETTING_FORMAT                        = "format";
    // String - the name of the JPO method to call to populate the column
    protected static final String SETTING_FUNCTION                      = "function";
    // boolean - whether the setting is dynamic URL
    public static final String SETTING_DYNAMIC_URL                    = "Dynamic URL";
    // used to group up the headers by the header name
    protected static final String SETTING_GROUP_HEADER                  = "Group Header";
    // the display mode setting
    protected static final String SETTING_DISPLAY_MODE                  = "Display Mode";
    // String - the size of the image to display next to the text
    protected static final String SETTING_IMAGE_SIZE                    = "Image Size";
    // String - whether the URL output of a column should be rendered within a modal window
    protected static final String SETTING_POPUP_MODAL                   = "Popup Modal";
    // String - program to invoke for a program column
    protected static final String SETTING_PROGRAM                       = "program";
    // String - the name of the method that is called for the program on PROGRAM columns
    protected static final String SETTING_PROGRAM_METHOD                = "function";
    // String - the registered suite to use to generate the URL
    protected static final String SETTING_REGISTERED_SUITE              = "Registered Suite";
    // boolean - whether the output of the column should be sortable
    protected static final String SETTING_SORTABLE                      = "Sortable";
    // String - the name of the program to invoke
    protected static final String SETTING_SORT_PROGRAM                  = "Sort Program";
    // String - the type of sort to perform
    protected static final String SETTING_SORT_TYPE                     = "Sort Type";
    // String - the name of the table to use with the column
    protected static final String SETTING_TABLE                         = "table";
    // String - the target for the URL opened for the column(popup, content, listheader, etc)
    protected static final String SETTING_TARGET_LOCATION               = "Target Location";
    // String - height of the popup window which the URL would open up in.
    protected static final String SETTING_WINDOW_HEIGHT                 = "Window Height";
    // String - width of the popup window which the URL would open up in.
    protected static final String SETTING_WINDOW_WIDTH                  = "Window Width";
    // String - a comma delimited list of accesses used to check edit access.
    protected static final String SETTING_EDIT_ACCESS_MASK              = "Edit Access Mask";
    // String - the validate all setting for a column
    protected static final String SETTING_VALIDATE_ALL                  = "ValidateAll";
    // String - the maximum length of a string to show in a table cell
    protected static final String SETTING_MAXIMUM_LENGTH               = "Maximum Length";
    /**
     * A column's Diff Code counts only when the column's name appears in the comma-separated
     * compareBy request parameter. processColumns then sets HasDiffCodeColumn in the table data.
     */
    protected static final String SETTING_DIFF_CODE                    = "Diff Code";

    // PROPERTY KEYS --------------------------------------------------------------

    // header repeat attribute
    protected static final String PROPERTY_HEADER_REPEAT                = "emxNavigator.UITable.HeaderRepeat";

    protected static final String PROPERTY_REMEMBER_SELECTION           = "emxNavigator.UITable.Pagination.RememberSelection";

    
    // setting keys
    protected static final String TRUE                                  = "true";
    /**
     * Settings written back by modifySetting in this class use these lowercase forms. Readers here
     * mostly compare them with equalsIgnoreCase, so TRUE or True from configuration is also
     * accepted.
     */
    protected static final String FALSE                                 = "false";

    // SELECTABLE KEYS --------------------------------------------------------------

    // program parameter options
    protected static final String SELECT_ID                             = "id";
    protected static final String SELECT_POLICY                         = "policy";
    /**
     * This is the row key that holds a row's relationship id. getColumnValuesMap and sortObjects
     * read it to collect relationship ids. Rows where it is null, empty or the text null are
     * treated as having no relationship.
     */
    protected static final String SELECT_RELATIONSHIP                   = "id[connection]";
    /**
     * getColumnValuesMap adds this select to every non-empty business object fetch, so each
     * fetched object also carries its type for the icon column.
     */
    protected static final String SELECT_TYPE                           = "type";

    // OPTION KEYS ------------------------------------------------------------------

    // table format
    protected static final String FORMAT_ALPHANUMERIC                   = "alphanumeric";
    protected static final String FORMAT_CURRENCY                       = "currency";
    /**
     * When a column's format setting is empty, processColumns sets it to uom if the column is
     * flagged AssociatedWithUOM and to alphanumeric otherwise.
     */
    protected static final String FORMAT_UOM                            = "uom";

    // PARAMETER KEYS ---------------------------------------------------------------

    // general parameter
    protected static final String PARAM_DISPLAY_MODE                    = "displayMode";
    protected static final String PARAM_HEADER_REPEAT                   = "headerRepeat";
    protected static final String PARAM_INQUIRY                 = "inquiry";
    protected static final String PARAM_INQUIRY_LABEL           = "inquiryLabel";
    protected static final String PARAM_HEADER                          = "header";
    protected static final String PARAM_CUSTOM_SUB_HEADER                          = "customSubHeader";
    protected static final String PARAM_LANGUAGE                        = "languageStr";
    protected static final String PARAM_OBJECT_ID                        = "objectId";
    protected static final String PARAM_PAGINATION                      = "pagination";
    protected static final String PARAM_PORTAL_MODE                     = "portalMode";
    protected static final String PARAM_PORTAL_TABLE                    = "portaltable";
    protected static final String PARAM_PROGRAM                         = "program";
    protected static final String PARAM_PROGRAM_LABEL           = "programLabel";
    protected static final String PARAM_REMEMBER_SELECTION      = "rememberSelection";
    protected static final String PARAM_SELECTED_FILTER         = "selectedFilter";
    /**
     * processColumns reads the selection request value through the same literal key. In a
     * structure browser, a value of single or multiple (any case) drops the configured checkbox
     * columns from the column list.
     */
    protected static final String PARAM_SELECTION                       = "selection";
    protected static final String PARAM_SHOW_MASSUPDATE             =  "massUpdate";
    protected static final String PROPERTY_SHOW_MASSUPDATE         =  "emxFramework.ShowMassUpdate";
    protected static final String PARAM_SORT_COLUMN_NAME                = "sortColumnName";
    protected static final String PARAM_SORT_DIRECTION                  = "sortDirection";
    /**
     * For a user table, sortObjects reads the sort column names and directions from these request
     * keys instead of the control map. Both hold comma-separated lists that are matched by
     * position.
     */
    protected static final String PARAM_CUSTOM_SORT_COLUMN_NAME         = "customSortColumns";
    protected static final String PARAM_CUSTOM_SORT_DIRECTION           = "customSortDirections";
    protected static final String PARAM_SUITE_DIRECTORY                 = "suiteDirectory";
    protected static final String PARAM_SUITE_KEY                       = "suiteKey";
    /**
     * getCurrentTableName reads table for flat tables (uiType table) and selectedTable for
     * structure browsers.
     */
    protected static final String PARAM_TABLE                           = "table";
    protected static final String PARAM_TABLE_MENU                      = "tableMenu";
    protected static final String PARAM_SELECTED_TABLE                  = "selectedTable";

    protected static final String PARAM_DIRECTION                       = "direction";
    protected static final String PARAM_RELATIONSHIP                    = "relationship";
    protected static final String PARAM_SELECTED_RELATIONSHIP           = "selectedRelationship";
    protected static final String PARAM_TYPE                            = "type";
    protected static final String PARAM_SELECTED_TYPE                   = "selectedType";
    protected static final String PARAM_EXPAND_PROGRAM                  = "expandProgram";
    protected static final String PARAM_EXPAND_PROGRAM_MENU             = "expandProgramMenu";
    protected static final String PARAM_SELECTED_PROGRAM                = "selectedProgram";
    protected static final String PARAM_SELECTED_PROGRAM_LABEL          = "selectedProgramLabel";
    protected static final String PARAM_SELECTED_METHOD                 = "selectedMethod";
    protected static final String PARAM_PROGRAM_METHOD                  = "function";
    
    /**
     * freezePane and customFreezePane hold comma-separated names of the columns to freeze. The
     * custom key is used when the request's userTable flag is true. getDynamicColumns rewrites the
     * list when it expands a Dynamic column, and processColumns passes it to
     * calculateSplitParameter.
     */
    protected static final String PARAM_FREEZE_PANE                     = "freezePane";
    protected static final String PARAM_CUSTOM_FREEZE_PANE              = "customFreezePane";
    protected static final String PARAM_DYNAMIC_FREEZE_PANE             = "dynamicFreezePane";
    protected static final String PARAM_DYNAMIC_CUSTOM_FREEZE_PANE      = "dynamicCustomFreezePane";
    
    protected static final String PARAM_TABLE_ROW_ID                    = "emxTableRowId";

    /**
     * The request map holds this value as a Boolean. getDynamicColumns unboxes it directly, so it
     * must be present before that call. processColumns and sortObjects compute it with isUserTable
     * and store it when it is absent.
     */
    protected static final String PARAM_USER_TABLE                      = "userTable";

    /**
     * processColumns skips updateAutoFilterSettings for every column when this request value is
     * false in any case. Those columns keep their Auto Filter setting as configured.
     */
    protected static final String PARAM_AUTO_FILTER                     = "autoFilter";

    protected static final String LABEL_LABELS       = "Labels";
    protected static final String LABEL_TYPE         = "Type";
    protected static final String LABEL_RELATIONSHIP = "Relationship";
    /**
     * getQuickFileAccessData reads this column setting as a comma-separated list of relationship
     * selects whose related objects are checked for files. When it is empty, a framework property
     * supplies the list.
     */
    protected static final String SETTING_RELATIONSHIP_FILTER = "Relationship Filter";

    /** Whether sorting on multiple columns is allowed. */
    protected static final String PARAM_MULTI_COLUMN_SORT     = "multiColumnSort";

    //==============================================================================
    // String Static Variables
    //==============================================================================

    // Auto Filter settings creating MapLists
    protected static StringList autoFilterBasicInclusionList          = null;
    protected static StringList autoFilterAttributeInclusionList      = null;
    protected static StringList autoFilterAttributeExclusionList      = null;

    //Table Header
    protected static final String ROW_SPAN          = "Row Span";
    protected static final String COLUMN_SPAN       = "Column Span";
    protected static final String ADD_TO_HIDDEN_ROW       = "Add To Hidden Row";
    protected static final String ROW_NUMBER        = "Row Number";
    protected static final String GROUP_NAME        = "Group Name";
    /**
     * processColumns compares Row Number and Row Span settings against these exact strings, so
     * only the literal values 1 and 2 count towards the merged-cell flag.
     */
    protected static final String ROW_ONE           = "1";
    protected static final String ROW_TWO           = "2";

    //Filter specific constants
    protected static final String PARAM_FILTER_COLUMN_POSITION  = "filterColumnPosition";
    protected static final String CONTROL_HAS_FILTER_COLUMNS    = "hasFilterColumns";
    protected static final String BASIC_FILTER_COLUMNS          = "basicFilterColumns";
    protected static final String EXPRESSION_FILTER_COLUMNS     = "expressionFilterColumns";
    
    /**
     * These keys name the map that getDefaultValue returns, and a Default Program must use them
     * too. When the program leaves out a display value, the matching actual value is used in its
     * place.
     */
    protected static final String DEFAULT_NEW_VALUE             = "Default_AddNewRow";
    protected static final String DEFAULT_DISPLAY_NEW_VALUE     = "Default_AddNewRow_Display";
    protected static final String DEFAULT_EXISTING_VALUE        = "Default_ExistingRow";
    protected static final String DEFAULT_DISPLAY_EXISTING_VALUE = "Default_ExistingRow_Display";

    //==============================================================================
    // STATIC FUNCTIONS
    //==============================================================================

    /** Get the table definition for the given table name. */
    public static HashMap getTable(Context context, String tableName, boolean userTable)
    {
        // Delegates to UICache and passes the userTable flag through unchanged. The two-argument
        // form below omits the flag.
        return UICache.getTable(context, tableName, userTable);
    }
    
    public static HashMap getTable(Context context, String tableName)
    {
         return UICache.getTable(context,tableName);
        
    }

    /** Get the MapList that contains all of the columns. */
    public static MapList getColumns(HashMap tableData)
    {
        // Returns the MapList stored under the columns key. A null tableData throws
        // NullPointerException.
        return (MapList) tableData.get(DATA_COLUMNS);
    }
    
    public static MapList getColumns(Context context, String tableName, Vector settingsVector, boolean userTable)
    {
        return UICache.getColumns(context,tableName,settingsVector,userTable);
    }
    
    
    public static MapList getColumns(Context context, String tableName, Vector settingsVector)
    {
        return UICache.getColumns(context,tableName,settingsVector);
    }

    /**
     * Replaces each column whose Column Type is Dynamic with the columns returned by its Dynamic
     * Column Program and Function, inserted at the same position and in order. The method changes
     * the columns list and paramMap (the freeze pane string) in place. In a structure browser it
     * can also append a row to objectList. It returns the same columns list that was passed in.
     */
    public static MapList getDynamicColumns(Context context, String tableName, MapList columns,HashMap paramMap, MapList objectList) throws FrameworkException {
        // The value is unboxed without a null check, so PARAM_USER_TABLE must already hold a
        // Boolean or a NullPointerException follows.
        boolean userTable       = ((Boolean)paramMap.get(PARAM_USER_TABLE)).booleanValue();
        String freezePane       = "";
        // A user table reads and writes the custom freeze pane key and any other table uses
        // freezePane. A rewritten string is stored back under whichever key was read.
        if(!userTable){
            freezePane = (String)paramMap.get(PARAM_FREEZE_PANE);
        }else{
            freezePane = (String)paramMap.get(PARAM_CUSTOM_FREEZE_PANE);
        }
        for (int i = 0; i < columns.size(); i++)
        {
            HashMap columnMap = (HashMap) columns.get(i);
            String columnType = UIComponent.getSetting(columnMap,SETTING_COLUMNTYPE);
            // The page object for access checks is the request's objectId when it is given,
            // otherwise the current user's person object when the person schema exists. It is
            // worked out again for every column.
            String topLevelObjectId = getValue(paramMap, PARAM_OBJECT_ID);
            BusinessObject pageObject = null;
            try{
                if ( topLevelObjectId.length() > 0 ){
                    pageObject = new BusinessObject(topLevelObjectId);
                }else{
                    if ( PersonUtil.isPersonObjectSchemaExist(context) ) {
                        pageObject = PersonUtil.getPersonObject(context);
                    }
                }
            }
            catch(Exception ex)
            {
                // if exception occurred then assume that BO doesn't exist
            }
            // Only Dynamic columns are changed. Every other column is left as it is and the loop
            // moves past it.
            if("Dynamic".equals(columnType)){

                String functionName           = UIComponent.getSetting(columnMap, "Dynamic Column Function");
                String programName            = UIComponent.getSetting(columnMap, "Dynamic Column Program");
                HashMap table           = new HashMap();
                String uiType       = getValue(paramMap, "uiType");
                MapList newcolumnMaps   = new MapList();
                // When the access check fails, no program runs and newcolumnMaps stays empty. The
                // Dynamic column is then simply removed below and nothing replaces it.
                if(UINavigatorUtil.checkAccessForSettings(context,pageObject,paramMap, getSettings(columnMap))){

                    // Once access is granted, both the program and the function settings are
                    // required. Either one being empty raises a FrameworkException that names
                    // neither.
                    if ("".equals(programName) || "".equals(functionName)) {
                        throw new FrameworkException(" Dynamic Column Function and Dynamic Column Program not specified ");
                    }
                    // In a structure browser the root object id is added to the caller's
                    // objectList as an extra row holding only id, so the dynamic-column program
                    // also sees the root object.
                    if (uiType != null && uiType.equals("structureBrowser")) {
                        String structOid = getValue(paramMap,  PARAM_OBJECT_ID);
                        if (structOid != null && !"".equals(structOid)){
                            table.put(SELECT_ID,structOid);
                            objectList.add(table);
                        }
                    }
                    // The program receives the request map, the object list and the full, still
                    // unexpanded column list under these three keys.
                    HashMap programMap = new HashMap();
                    programMap.put("requestMap",paramMap);
                    programMap.put("objectList",objectList);
                    programMap.put("columnMap",columns);

                    try
                    {
                        // A "local:" prefix is cut off (six characters) and the JPO runs through
                        // invokeLocal; otherwise JPO.invoke is used. The same convention applies
                        // to the style, program and sort programs elsewhere in this class.
                        if (programName.startsWith("local:")) {
                            programName = programName.substring(6);

                            newcolumnMaps = (MapList) JPO.invokeLocal(context,
                                        programName,
                                        new String[]{},
                                        functionName,
                                        JPO.packArgs(programMap),
                                        MapList.class);
                        }else{
                            newcolumnMaps = (MapList) JPO.invoke(context,
                                        programName,
                                        new String[]{},
                                        functionName,
                                        JPO.packArgs(programMap),
                                        MapList.class);
                        }

                        // The freeze pane is rewritten only when the program returned at least one
                        // column and a freeze pane string exists.
                        if( newcolumnMaps !=null && newcolumnMaps.size()>0 && freezePane != null ){
                            String replaceString =null;
                            //Here we have to replace the "Dynamic" column name in the FreezePane string by the newly Added Columns.
                            for(int j = 0; j < newcolumnMaps.size(); j++){
                                HashMap newcolumnMap = (HashMap) newcolumnMaps.get(j);
                                // The test does not depend on j, so replaceString becomes the
                                // comma-joined names of all generated columns whenever the Dynamic
                                // column's name occurs in the freeze pane. Example: freezePane
                                // Name,Dyn, Dynamic column Dyn and generated columns A and B give
                                // Name,A,B.
                                if( freezePane != null && freezePane.indexOf(UIComponent.getName(columnMap)) != -1 ){
                                    if(replaceString==null){
                                        replaceString = UIComponent.getName(newcolumnMap);
                                    }else{
                                        replaceString = replaceString+","+UIComponent.getName(newcolumnMap);
                                    }
                                }
                            }

                            // The Dynamic column's trimmed name is replaced inside the freeze pane
                            // string, and the result is written back under the key that was read.
                            freezePane = FrameworkUtil.findAndReplace(freezePane,UIComponent.getName(columnMap).trim(),replaceString);
                            if(!userTable){
                                paramMap.put(PARAM_FREEZE_PANE,freezePane );
                            }else{
                                paramMap.put(PARAM_CUSTOM_FREEZE_PANE, freezePane);
                            }
                        }
                    }
                    catch (Throwable t) {
                        // Any Throwable from the JPO, errors included, is turned into a
                        // FrameworkException that names the function and program. The original
                        // stack trace is not carried along.
                        throw new FrameworkException("Unable to invoke Method : " + functionName +
                                                     " in JPO : " + programName + " : "+ t.toString());
                    }
                }
                // The Dynamic column is removed whether or not access was granted. With no access,
                // this removal is its only effect.
                columns.remove(i);
                //copy the Settings of the Old Dynamic Column
                Map oldColumnSettingsMap = getSettings(columnMap);
                // Remove the settings which only apply to the dynamic column itself
                oldColumnSettingsMap.remove(SETTING_COLUMNTYPE);
                // The Dynamic column's remaining settings become defaults for each generated
                // column. The three settings that defined it as Dynamic are removed first, so the
                // generated columns are not treated as Dynamic again.
                oldColumnSettingsMap.remove("Dynamic Column Program");
                oldColumnSettingsMap.remove("Dynamic Column Function");

                // The loop runs zero times for a null or empty result. Afterwards i is
                // decremented, so the outer loop revisits index i, which now holds the first
                // generated column, or the column that followed the removed one.
                for(int j=0;newcolumnMaps!=null && j<newcolumnMaps.size();j++){
                    Map newcolumnMap = (Map) newcolumnMaps.get(j);
                    //Copy the Old Settings to the new Dynamic Added Columns

                    columns.add(i+j, newcolumnMap);
                    // Each generated column gets its own copy of the inherited settings, overlaid
                    // with its own settings, so the generated column wins on any key both define.
                    Map modifiedSettings = new HashMap(oldColumnSettingsMap);
                    HashMap newSettings = getSettings(newcolumnMap);
                    if(newSettings!=null)
                        modifiedSettings.putAll(newSettings);
                    setSettings(newcolumnMap, modifiedSettings);
                }
                // Reset the control back to Top of Loop
                i--;
            }
        }
        // This is reached when the list ends up empty, for example when every column was Dynamic
        // and none produced columns.
        if (columns == null || columns.size() == 0)
        {
            throw new FrameworkException("No columns found or configured for : " + tableName);
        }
        return columns;
    }

    /**
     * Get the HashMap that contains the information for the column found with the
     * given name; falls back to the first column if none matches.
     */
    public static HashMap getColumn(Context context, MapList columns, String columnName)
    {
        // Returns an empty map for a null or empty list. Otherwise it returns the first column
        // whose name equals columnName exactly, falling back to the first column. It never returns
        // null.
        HashMap found               = new HashMap();
        boolean flagFound           = false;

        if (columns == null || columns.size() <= 0)
        {
        }
        else
        {
            for (int i = 0; i < columns.size(); i++)
            {
                found   = (HashMap) columns.get(i);
                if (UIComponent.getName(found).equals(columnName))
                {
                    flagFound   = true;
                    break;
                }
            }
            // Fallback example: with columns A and B and a requested name X, column A is returned,
            // so an unknown sort column silently sorts on the first column.
            if (!flagFound)
            {
                found   = (HashMap) columns.get(0);
            }
        }

        return found;
    }
    
    public static HashMap getColumn(Context context, MapList columns, String columnName, boolean isUserTable)
    {
    	if(isUserTable){
    		// For a user table, flagFound stays true only when no column's name matches exactly.
    		// In that case spaces in the requested name become underscores before the lookup, so
    		// Due Date can find a column named Due_Date.
    		boolean flagFound           = true;
            if (columns != null && columns.size() > 0)
            {
		    	for (int i = 0; i < columns.size(); i++)
		        {
		            HashMap found   = (HashMap) columns.get(i);
		            if (UIComponent.getName(found).equals(columnName))
		            { 
		            	flagFound = false;
		                break;
		            }
		        }
            }        
        	if (flagFound)
            {
            	columnName = FrameworkUtil.findAndReplace(columnName, " ", "_");
            }
    	}        
        return getColumn(context, columns,columnName);
    }

    public static String getHRef(HashMap columnMap)
    {
        return getValue(columnMap, "href");
    }

    public static String getAlt(HashMap columnMap)
    {
        return getValue(columnMap, "alt");
    }

    public static String getOrder(HashMap columnMap)
    {
        // Unlike the neighbouring getters, this reads the raw map value instead of going through
        // getValue, so an absent order gives null.
        return (String) columnMap.get("order");
    }

    public static String getScale(HashMap columnMap)
    {
        return getValue(columnMap, "scale");
    }

    public static String getProgram(HashMap columnMap)
    {
        return getValue(columnMap, "program");
    }

    /**
     * These three sorttype values decide how sortObjects treats the column. numeric sorts as real,
     * alpha as string, and other uses the Sort Type or Sort Program settings. Any other value
     * leaves the Sort Type setting in effect.
     */
    public static boolean isSortNumeric(HashMap columnMap)
    {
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

    /** Determine whether the column should be included in export. */
    public static boolean isColumnExport(HashMap columnMap)
    {
        // Only business object, relationship, program and programHTMLOutput columns can be
        // exported. The first three are exported by default and the last only on request.
        boolean isExport        = false;
        String columnType       = getSetting(columnMap, SETTING_COLUMNTYPE);
        String export           = getSetting(columnMap, SETTING_EXPORT);

        // Example: a program column with no Export setting is exported, a programHTMLOutput column
        // with no Export setting is not, and a checkbox or icon column never is, whatever its
        // setting.
        if ((columnType.equals(COLUMNTYPE_BUSINESSOBJECT)
             || columnType.equals(COLUMNTYPE_RELATIONSHIP)
             || columnType.equals(COLUMNTYPE_PROGRAM)) && 
                    (export.length() == 0 || export.equalsIgnoreCase(TRUE))) {
            isExport            = true;
        }
        if(columnType.equals(COLUMNTYPE_PROGRAM_HTML_OUTPUT) && "true".equalsIgnoreCase(export)){
            isExport = true;
        }
        return isExport;
    }

    /**
     * Reads the column's expression_businessobject entry. processColumns uses it to infer the
     * column type when Column Type is empty.
     */
    public static String getBusinessObjectSelect(HashMap columnMap)
    {
        return getValue(columnMap, "expression_businessobject");
    }

    public static String getRelationshipSelect(HashMap columnMap)
    {
        return getValue(columnMap, "expression_relationship");
    }

    /** Return a StringList of select arguments from each column. */
    public static StringList getSelectables(Context context, String name, String owner)
    {
        // Opens the named table owned by the given role and collects each column's select
        // expression in column order. If anything fails, the result is null, or a partly filled
        // list when the failure happens during iteration.
        Table table             = new Table(new Role(owner), name);
        StringList list         = null;

        try {
            table.open(context, true);
            TableColumnList columns         = table.getTableColumns(true);
            // The table is closed right after its column list is fetched, and the iteration below
            // walks that fetched list.
            table.close(context);
            list                            = new StringList(columns.size());
            for (TableColumnItr iterator = new TableColumnItr(columns);
                    iterator.next();)
            {
                list.addElement(iterator.obj().getExpression());
            }
        } catch (java.lang.Exception e) {}

        return list;
    }

    /** Get a StringList of all the table header labels. */
    public static StringList getHeaders(Context context, String name, String owner)
    {
        // Works like getSelectables but collects each column's label. Failures are swallowed in
        // the same way, giving null or a partial list.
        Table table             = new Table(new Role(owner), name);
        StringList list         = null;

        try {
            table.open(context, true);
            TableColumnList columns         = table.getTableColumns(true);
            table.close(context);
            list                            = new StringList(columns.size());
            for (TableColumnItr iterator = new TableColumnItr(columns);
                    iterator.next();)
            {
                list.addElement(iterator.obj().getLabel());
            }
        } catch (java.lang.Exception e) {}

        return list;
    }

    //==============================================================================
    // FUNCTION(S)
    //==============================================================================

    /** Remove the data of a table. */
    public void removeTableData(String table)
    {
        // Null or empty table names are ignored, and so are unknown ones.
        if(table!=null && table.length()>0)
        {
            if(_uiTableData.get(table)!=null){
                _uiTableData.remove(table);
            }
        }
    }

    /** Remove the data of all tables whose key starts with the given prefix. */
    public void removeTableDataMaps(String objectId)
    {
        // Iterating the key set of a Collections.synchronizedMap requires holding the map's own
        // lock. Without it, a concurrent put could throw ConcurrentModificationException while
        // entries are being removed.
        synchronized (_uiTableData)
        {
            if (objectId != null && _uiTableData != null && _uiTableData.size() > 0) {
                for ( Iterator i = _uiTableData.keySet().iterator(); i.hasNext(); ) {
                    String key          = (String) i.next();
                    // This is a prefix match. Every entry whose key begins with objectId is
                    // dropped; for example, objectId abc removes keys abc_t1 and abc_t2.
                    if (key.startsWith(objectId)) {
                        i.remove();
                    }
                }
            }
        }
    }

    /** Get the object list from the table data object using the table name. */
    public MapList getObjectList(String tableName)
    {
        // An unknown table name gives null table data and then a NullPointerException in the
        // overload below.
        return getObjectList(getTableData(tableName));
    }
    public MapList getObjectList(HashMap tableData)
    {
        return (MapList) tableData.get(DATA_OBJECT_LIST);
    }
    protected void setObjectList(HashMap tableData, MapList mapList)
    {
        // Null table data is ignored. Otherwise the list is stored and the updateControlMap hook
        // runs, which does nothing in this class.
        if (tableData != null)
        {
            tableData.put(DATA_OBJECT_LIST, mapList);

            // since this is a change to the table data object, update the control map
            updateControlMap(tableData);
        }
    }
    public HashMap getTableData(String tableName)
    {
        return (HashMap) _uiTableData.get(tableName);
    }
    public void setTableData(String tableName, HashMap tableData)
    {
        _uiTableData.put(tableName, tableData);
    }

    /** Get the filtered object list from the table data object using the table name. */
    public MapList getFilteredObjectList(String tableName)
    {
        return getFilteredObjectList(getTableData(tableName));
    }
    public MapList getFilteredObjectList(HashMap tableData)
    {
        MapList mapList     = null;
        // When no filtered list is stored, the full object list is returned, so callers always get
        // the list currently in view.
        if (hasFilteredObjectList(tableData))
        {
            mapList = (MapList) tableData.get(DATA_FILTERED_OBJECT_LIST);
        }
        else
        {
            mapList = (MapList) tableData.get(DATA_OBJECT_LIST);
        }
        return mapList;
    }
    public boolean hasFilteredObjectList(HashMap tableData)
    {
        return tableData.get(DATA_FILTERED_OBJECT_LIST)!=null;
    }
    public void setFilteredObjectList(HashMap tableData, MapList mapList)
    {
        if (tableData != null)
        {
            tableData.put(DATA_FILTERED_OBJECT_LIST, mapList);

            // since this is a change to the table data object, update the control map
            updateControlMap(tableData);
        }
    }
    public void setFilteredObjectList(String tableName, MapList mapList)
    {
        this.setFilteredObjectList(this.getTableData(tableName), mapList);
    }
    /**
     * Replaces the filtered list only if one already exists. Unlike setFilteredObjectList, it
     * never creates one and does not call updateControlMap.
     */
    public void setSortedObjectList(HashMap tableData, MapList mapList)
    {
        if (tableData != null && tableData.get(DATA_FILTERED_OBJECT_LIST)!=null)
        {
            tableData.put(DATA_FILTERED_OBJECT_LIST, mapList);
        }
    }

    /**
     * updateControlMap still runs when tableData is null or when nothing was removed.
     */
    public void removeFilteredObjectList(HashMap tableData)
    {
        if (tableData != null && tableData.get(DATA_FILTERED_OBJECT_LIST)!=null)
        {
            tableData.remove(DATA_FILTERED_OBJECT_LIST);
        }

        // since this is a change to the table data object, update the control map
        updateControlMap(tableData);
    }

    /** Get the column list from the table data object using the table name. */
    public MapList getColumns(String tableName)
    {
        return getColumns(getTableData(tableName));
    }

    /** Determine whether a table, identified by the table name, has an auto filter column. */
    public boolean hasAutoFilterColumn(String tableName)
    {
        // Reads the Boolean flag from the named table's control map, and a missing flag counts as
        // false. An unknown table name throws NullPointerException.
        boolean hasAutoFilter   = false;
        Boolean controlValue    = (Boolean) getControlMap(tableName).get(CONTROL_HAS_AUTO_FILTER);
        if (controlValue != null)
        {
            hasAutoFilter = controlValue;
        }

        return hasAutoFilter;
    }

    /** Determine whether a table, identified by the control map, has a group header column. */
    public boolean hasGroupHeaderColumn(Map controlMap)
    {
        // All the has-column checks below follow this pattern. A missing key counts as false, and
        // a value that is not a Boolean throws ClassCastException.
        boolean hasGroupHeader  = false;

        Boolean controlValue = (Boolean) controlMap.get(CONTROL_HAS_GROUP_HEADER);
        if (controlValue != null)
        {
            hasGroupHeader = controlValue;
        }

        return hasGroupHeader;
    }
    
    /** Determine whether a table, identified by the control map, has a check box column. */
    public boolean hasCheckBoxColumn(Map controlMap)
    {
        boolean hasCheckBox  = false;
        Boolean controlValue = (Boolean) controlMap.get(CONTROL_HAS_CHECKBOX);
        if (controlValue != null)
        {
            hasCheckBox = controlValue;
        }

        return hasCheckBox;
    }
    
    /** Determine whether a table, identified by the control map, has a calculation column. */
    public boolean hasCalculationsColumn(Map controlMap)
    {
        boolean hasCalculations = false;
        Boolean controlValue    = (Boolean) controlMap.get(CONTROL_HAS_CALCULATIONS);
        if (controlValue != null)
        {
            hasCalculations = controlValue;
        }

        return hasCalculations;
    }

    /** Determine whether a table, identified by the control map, has a sum column. */
    public boolean hasSumColumn(Map controlMap)
    {
        boolean hasSum          = false;
        Boolean controlValue    = (Boolean) controlMap.get(CONTROL_HAS_SUM);
        if (controlValue != null)
        {
            hasSum = controlValue;
        }

        return hasSum;
    }

    /** Determine whether a table, identified by the control map, has an average column. */
    public boolean hasAverageColumn(Map controlMap)
    {
        boolean hasAverage      = false;
        Boolean controlValue    = (Boolean) controlMap.get(CONTROL_HAS_AVERAGE);
        if (controlValue != null)
        {
            hasAverage = controlValue;
        }

        return hasAverage;
    }

    /** Determine whether a table, identified by the control map, has a maximum column. */
    public boolean hasMaximumColumn(Map controlMap)
    {
        boolean hasMaximum      = false;
        Boolean controlValue    = (Boolean) controlMap.get(CONTROL_HAS_MAXIMUM);
        if (controlValue != null)
        {
            hasMaximum = controlValue;
        }

        return hasMaximum;
    }

    /** Determine whether a table, identified by the control map, has a minimum column. */
    public boolean hasMinimumColumn(Map controlMap)
    {
        boolean hasMinimum      = false;
        Boolean controlValue    = (Boolean) controlMap.get(CONTROL_HAS_MINIMUM);
        if (controlValue != null)
        {
            hasMinimum = controlValue;
        }

        return hasMinimum;
    }

    /** Determine whether a table, identified by the control map, has a median column. */
    public boolean hasMedianColumn(Map controlMap)
    {
        boolean hasMedian       = false;
        Boolean controlValue    = (Boolean) controlMap.get(CONTROL_HAS_MEDIAN);
        if (controlValue != null)
        {
            hasMedian = controlValue;
        }

        return hasMedian;
    }

    /** Determine whether a table, identified by the control map, has a standard deviation column. */
    public boolean hasStandardDeviationColumn(Map controlMap)
    {
        boolean hasStandardDeviation    = false;
        Boolean controlValue            = (Boolean) controlMap.get(CONTROL_HAS_STANDARD_DEVIATION);
        if (controlValue != null)
        {
            hasStandardDeviation = controlValue;
        }

        return hasStandardDeviation;
    }

    /** Determine whether a table, identified by the control map, has a custom column. */
    public boolean hasCustomColumn(Map controlMap)
    {
        boolean hasCustom       = false;
        Boolean controlValue    = (Boolean) controlMap.get(CONTROL_HAS_CUSTOM);
        if (controlValue != null)
        {
            hasCustom = controlValue;
        }

        return hasCustom;
    }

    /** Determine whether a table, identified by the table name, has currency or uom columns. */
    public boolean hasCurrencyUOMColumn(String tableName)
    {
        boolean hasCurrencyUOM          = false;
        Boolean controlValue            = (Boolean) getControlMap(tableName).get(CONTROL_HAS_CURRENCY_UOM);
        if (controlValue != null)
        {
            hasCurrencyUOM = controlValue;
        }

        return hasCurrencyUOM;
    }

    /** Get a list of the columns that have auto filter enabled. */
    public MapList getAutoFilterColumns(HashMap tableData)
    {
        MapList columns = getColumns(tableData);
        MapList list = new MapList();

        if (columns != null && columns.size() > 0)
        {
            for (int i = 0; i < columns.size(); i++)
            {
                HashMap columnMap = (HashMap) columns.get(i);
                String columnType = getSetting(columnMap, SETTING_COLUMNTYPE);
                // Auto Filter must be true in any case, and the column must be a program,
                // programHTMLOutput, businessobject or relationship column. Matching columns are
                // returned in table order.
                if ("true".equalsIgnoreCase(getSetting(columnMap, SETTING_AUTO_FILTER))
                    && (columnType.equals(COLUMNTYPE_PROGRAM)
                        || columnType.equals(COLUMNTYPE_PROGRAM_HTML_OUTPUT)
                        || columnType.equals(COLUMNTYPE_BUSINESSOBJECT)
                        || columnType.equals(COLUMNTYPE_RELATIONSHIP)))
                {
                    list.add(columnMap);
                }
            }
        }

        return list;
    }

    /** Get the control map from the table data object using the table name. */
    public HashMap getControlMap(String tableName)
    {
        return getControlMap(getTableData(tableName));
    }
    public HashMap getControlMap(HashMap tableData)
    {
        return (HashMap) tableData.get(DATA_CONTROL_MAP);
    }

    /** Get the specified string from the control map. */
    public String getControlMapStringElement(Map controlMap, String elementName)
    {
        return (String) controlMap.get(elementName);
    }

    /** Get the specified Integer from the control map. */
    public Integer getControlMapIntegerElement(Map controlMap, String elementName)
    {
        return (Integer) controlMap.get(elementName);
    }

    /** Set the specified string in the control map. */
    public void setControlMapStringElement(Map controlMap, String elementName, String element)
    {
        controlMap.put(elementName, element);
    }

    /** Get the request map from the table data object using the table name. */
    public HashMap getRequestMap(String tableName)
    {
        return getRequestMap(getTableData(tableName));
    }
    public HashMap getRequestMap(HashMap tableData)
    {
        return (HashMap) tableData.get(DATA_REQUEST_MAP);
    }

    /** Get the page header from the control map. */
    public String getPageHeader(Map controlMap)
    {
        return (String) controlMap.get(CONTROL_PAGE_HEADER);
    }

    /** Get the default values (new row and existing row, actual and display) for a column. */
    protected Map getDefaultValue(Context context,Map columnMap, HashMap paramList) throws FrameworkException
    {
        // Default values come from one of three sources, in priority order: a Default
        // Program/Function JPO, then the attribute's own default when the column is an attribute
        // field, and otherwise empty strings.
        String defaultNew = "";
        String defaultExisting = "";
        String displayDefaultNew = "";
        String displayDefaultExisting = "";        
        Map finalDefaultValueMap = new HashMap();
        UIFormCommon uiFormCommon = new UIFormCommon();        
        String defaultProgram = getSetting(columnMap, "Default Program");
        String defaultMethod  = getSetting(columnMap, "Default Function");
        // The program path is taken only when both settings are non-empty. If only one is set, the
        // attribute path is tried instead.
        if(!"".equals(defaultProgram) && !"".equals(defaultMethod)){
            Map programMap = new HashMap();
            programMap.put("requestMap", paramList);
            programMap.put("columnMap", columnMap);            
            try {
                Map programDefaultValueMap = (Map)JPO.invoke(context,
                        defaultProgram,
                        new String[0],
                        defaultMethod,
                        JPO.packArgs(programMap),
                        Map.class);
                // A missing new or existing value becomes an empty string, and a missing display
                // value copies the matching actual value. A program returning null makes these get
                // calls throw, and that failure is rewrapped below.
                defaultNew = (String)programDefaultValueMap.get(DEFAULT_NEW_VALUE);
                displayDefaultNew = (String)programDefaultValueMap.get(DEFAULT_DISPLAY_NEW_VALUE);
                defaultNew = defaultNew == null ?"":defaultNew;
                displayDefaultNew = displayDefaultNew == null ?defaultNew:displayDefaultNew;
                defaultExisting = (String)programDefaultValueMap.get(DEFAULT_EXISTING_VALUE);
                displayDefaultExisting = (String)programDefaultValueMap.get(DEFAULT_DISPLAY_EXISTING_VALUE);
                defaultExisting = defaultExisting == null ? "":defaultExisting;
                displayDefaultExisting = displayDefaultExisting == null ? defaultExisting : displayDefaultExisting;
            }catch (Exception e) {
                throw new FrameworkException("Unable to invoke Method : " + defaultMethod +
                        " in JPO : " + defaultProgram + " : "+ e.toString());
            }
        }else if(uiFormCommon.isAttributeField(columnMap)){
            // The attribute is found through the business object expression first and then the
            // relationship expression. A column with neither passes an empty select to
            // getAttrNameFromSelect.
            String attrDefn = "";
            String choice = "";
            if(uiFormCommon.isBusinessObjectExpressionField(columnMap)){
                attrDefn = UIFormCommon.getBusinessObjectSelect(columnMap);
            }else if(uiFormCommon.isRelationshipExpressionField(columnMap)){
                attrDefn = UIFormCommon.getRelationshipSelect(columnMap);
            }
            try{
                // A missing or unreadable attribute raises MatrixException, which is swallowed,
                // leaving the values as computed up to that point. choice stays empty if the
                // failure came before the default was read.
                AttributeType attribute    = new AttributeType(uiFormCommon.getAttrNameFromSelect(attrDefn));
                attribute.open(context);
                String currentLanguage = getValue(paramList,PARAM_LANGUAGE);
                String dataType    = attribute.getDataType(context);
                choice               = attribute.getDefaultValue();
                // For the Usage and Unit of Measure attributes, the display default is a
                // translated string whose key is built from the attribute with spaces turned into
                // underscores. An empty result, or one still containing emxFramework (an
                // untranslated key), falls back to the raw default.
                if(uiFormCommon.getAttrNameFromSelect(attrDefn).equals("Usage") ||
                        uiFormCommon.getAttrNameFromSelect(attrDefn).equals("Unit of Measure")) {
                    String attrName = FrameworkUtil.findAndReplace("emxFramework.Default." + attribute," ","_");
                    displayDefaultNew                = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(currentLanguage),attrName);
                    if(UIUtil.isNullOrEmpty(displayDefaultNew) ||  displayDefaultNew.indexOf("emxFramework")>-1) { 
                        displayDefaultNew = choice;
                    }
                }else {
                    displayDefaultNew = choice;
                }
                attribute.close(context);

                // Boolean attribute defaults are normalised to upper case, so true and True both
                // become TRUE.
                if("boolean".equalsIgnoreCase(dataType)){
                    if("true".equals(choice) || "True".equals(choice)){
                        choice = "TRUE";
                    }else  if("false".equals(choice) || "False".equals(choice)){
                        choice = "FALSE";
                    }
                }
                // A null default, an empty or blank one, or the literal text null becomes the
                // empty string.
                choice       = (choice == null || "null".equals(choice) || "".equals(choice.trim()))?"":choice;
                // For UOM attribute fields only the number before the first space is kept.
                // Example: a default of 10.5 kg becomes 10.5.
                if(uiFormCommon.isUOMAttributeField(columnMap) && choice.indexOf(" ")!= -1 ){
                    choice = choice.substring(0,choice.indexOf(" "));
                }
            }catch(MatrixException me){
            }
            // An attribute default applies to both new and existing rows. The existing-row display
            // value copies the new-row display value.
            defaultNew = choice;
            defaultExisting = choice;
            displayDefaultExisting = displayDefaultNew;
        }else{
            defaultNew = "";
            defaultExisting = "";
            displayDefaultNew = "";
            displayDefaultExisting = "";
        }
        finalDefaultValueMap.put(DEFAULT_NEW_VALUE,defaultNew);
        finalDefaultValueMap.put(DEFAULT_EXISTING_VALUE,defaultExisting);
        finalDefaultValueMap.put(DEFAULT_DISPLAY_NEW_VALUE,displayDefaultNew);
        finalDefaultValueMap.put(DEFAULT_DISPLAY_EXISTING_VALUE,displayDefaultExisting);
        
        return finalDefaultValueMap;
    }
    /** Process the table columns, and return the MapList of columns that is found. */
    public MapList processColumns(Context context, HashMap tableData, MapList columns, HashMap paramList)
        throws FrameworkException
    {
        // Makes a single pass over the columns. It drops structure-browser checkbox columns under
        // single or multiple selection, skips image columns unless image tables are enabled,
        // checks access, fills setting defaults, translates labels and hrefs, and removes
        // edit-only columns. Only accessible display columns are returned. The input list is
        // changed in place, and flags are written into tableData and paramList.
        MapList columnMaps        = new MapList();
        try {
            String txtSuiteDirectory   = getValue(paramList, PARAM_SUITE_DIRECTORY);
            String txtLanguage        = getValue(paramList, PARAM_LANGUAGE);
            String autoFilterStr      = getValue(paramList, PARAM_AUTO_FILTER);
            Locale locObj             = new Locale(txtLanguage);
            // Calculation labels are always resolved in English, whatever the user's language.
            Locale locObjEn             = new Locale("en");

            //Check if this is a structure browser
            boolean isStructureBrowser  = "structureBrowser".equalsIgnoreCase(getValue(paramList, "uiType"));
            // Initializing array list for the Auto filter settings
            String strAutoFilterBasicInclude      = EnoviaResourceBundle.getProperty(context, "emxFramework.AutoFilter.Basic.InclusionList");
            String strAutoFilterAttributeInclude  = EnoviaResourceBundle.getProperty(context, "emxFramework.AutoFilter.Attribute.InclusionList");
            String strAutoFilterAttributeExclude  = EnoviaResourceBundle.getProperty(context, "emxFramework.AutoFilter.Attribute.ExclusionList");

            // The lists are filled only on the first call, under the class lock. On later calls
            // the property values read just above are not used.
            synchronized (UITableCommon.class) {
                if (autoFilterBasicInclusionList == null) {
                    autoFilterBasicInclusionList       = (StringList)FrameworkUtil.split(strAutoFilterBasicInclude, ",").unmodifiableCopy();
                    autoFilterAttributeInclusionList   = (StringList)FrameworkUtil.split(strAutoFilterAttributeInclude, ",").unmodifiableCopy();
                    autoFilterAttributeExclusionList   = (StringList)FrameworkUtil.split(strAutoFilterAttributeExclude, ",").unmodifiableCopy();
                }
            }

            String topLevelObjectId   = getValue(paramList, PARAM_OBJECT_ID);
            HashMap columnMap        = new HashMap();

            // Access checks in this method use the request's objectId, or else the current user's
            // person object when the person schema exists. pageObject stays null when neither
            // applies.
            BusinessObject pageObject = null;
            if (topLevelObjectId.length() > 0)
            {
                pageObject  = new BusinessObject(topLevelObjectId);
            }
            else
            {
                if (PersonUtil.isPersonObjectSchemaExist(context))
                {
                    pageObject  = PersonUtil.getPersonObject(context);
                }
            }

            // These are table-wide flags. The first column that qualifies sets each one to true,
            // and all are written into tableData after the loop.
            boolean autoFilter           = false;
            boolean currencyUOM          = false;
            boolean checkbox             = false;
            boolean groupHeaderFlag      = false;
            boolean mergeCellFlag        = false;
            boolean diffCodeColumnFlag   = false;
            boolean validateAllFlag        = false;
            HashMap groupHeaderMap    = new HashMap();
            // Consecutive columns with the same Group Header share one entry in groupHeaderMap.
            // The entry is keyed by the name of the first column in that run.
            String currentGroup       = "";
            String previousGroup      = "";

            boolean sum                  = false;
            boolean average              = false;
            boolean maximum              = false;
            boolean minimum              = false;
            boolean median               = false;
            boolean standardDeviation    = false;
            boolean custom               = false;
            boolean hasCalculations      = false;

            if (columns != null && columns.size() > 0)
            {
                // loop through each column in the table column list and add them to the column vector
                for (int i = 0; i < columns.size(); i++)
                {
                    String strFreezePane = getValue(paramList, "selection");
                    // Removing a column shifts later ones down, so i is decremented to look at the
                    // same index again.
                    if (isStructureBrowser && ("multiple".equalsIgnoreCase(strFreezePane) || "single".equalsIgnoreCase(strFreezePane)) && getSetting((HashMap) columns.get(i), SETTING_COLUMNTYPE).equalsIgnoreCase(COLUMNTYPE_CHECKBOX)) {
                        columns.remove(i);
                        i--;
                    }else{

                    // Skipped image columns stay in the input list but are left out of the result.
                    // They also get no hasAccess entry.
                    columnMap                = (HashMap) columns.get(i);
                    // image columns are skipped unless images are enabled for tables
                    if((getSetting(columnMap, SETTING_COLUMNTYPE).equalsIgnoreCase(COLUMNTYPE_IMAGE)) && !("Yes".equalsIgnoreCase(PersonUtil.getImagesTables(context)))){
                        //DO nothing
                    }else{
                        //calling function in UINavigatorUtil to check the access for Settings
                        boolean accessGranted   = UINavigatorUtil.checkAccessForSettings(context,pageObject,paramList, getSettings(columnMap));

                        // hasAccess is stored as the string true or false on every checked column,
                        // including those that fail the check. Columns that fail are not added to
                        // the result.
                        columnMap.put("hasAccess", Boolean.valueOf(accessGranted).toString());

                        if(accessGranted){
                            String columnName           = getName(columnMap);
                            String columnLabel          = getLabel(columnMap);
                            // A label containing angle brackets goes through makeWellFormedHTML
                            // before it is translated.
                            if(columnLabel != null && (columnLabel.contains("<") || columnLabel.contains(">"))) {
                                columnLabel = UINavigatorUtil.makeWellFormedHTML(context, columnLabel);
                            }
                            String columnAlt            = getAlt(columnMap);
                            boolean isGrid   = false;
                            // A column marked isGrid keeps the underscores in its translated
                            // label.
                            if(columnMap.containsKey("isGrid")) {
                                isGrid = columnMap.get("isGrid").equals("true");
                            }
                            //action and image icon columns might not have labels
                            if (columnLabel.length() == 0)
                            {
                                // A column with an empty label gets a non-breaking space as its
                                // label and is made unsortable.
                                columnLabel = "&nbsp;";
                                modifySetting(columnMap, SETTING_SORTABLE, FALSE);
                            }

                            // reformat the URL and set it
                            String columnHRef           = getHRef(columnMap);
                            String columnType                   = getSetting(columnMap, SETTING_COLUMNTYPE);
                            String sbColumnFieldType            = getSetting(columnMap, SETTING_FIELD_TYPE);
                            String columnInputType             = getSetting(columnMap, "Input Type");
                            String businessObjectSelect        = getBusinessObjectSelect(columnMap);
                            String strAttributeNameFromSelect       = UOMUtil.getAttrNameFromSelect(businessObjectSelect);

                            // set the attribute data type for each column
                            if (strAttributeNameFromSelect != null && !"".equals(strAttributeNameFromSelect) &&  !"null".equals(strAttributeNameFromSelect)) {
                                // The attribute's data type is cached on the column. For attribute
                                // fields with a combobox input, the attribute's range is printed
                                // through MQL to see whether a program supplies the choices, and
                                // the result is recorded as isRangeProgramFromTCL, which
                                // canMassUpdate reads.
                                String strAttributeDataType = UICache.getAttributeType(context, strAttributeNameFromSelect);
                                columnMap.put("Attribute Data Type", strAttributeDataType);
                                if ("attribute".equalsIgnoreCase(sbColumnFieldType) && "combobox".equalsIgnoreCase(columnInputType)) {
                                    String ISRANGEPROGRAM   = "false";
                                    String commandStatement = "print attribute $1 select $2 dump $3";
                                    String cmdStatementAttrSelect      = MqlUtil.mqlCommand(context, commandStatement, new String[] {strAttributeNameFromSelect, "range", "|"});
                                    // This is a substring test on the dumped range text.
                                    if (cmdStatementAttrSelect.indexOf("uses program")>-1){
                                        ISRANGEPROGRAM="true";
                                    }
                                    modifySetting(columnMap, "isRangeProgramFromTCL", ISRANGEPROGRAM);
                                }
                            }
                            // Also run through logic for program and businessobject columns
                            if (columnType.length() > 0)
                            {
                                // for program type columns, a program name is required
                                if (columnType.equalsIgnoreCase(COLUMNTYPE_PROGRAM)
                                    || columnType.equalsIgnoreCase(COLUMNTYPE_PROGRAM_HTML_OUTPUT))
                                {
                                    // Program-type columns require a program setting and icon
                                    // columns require a Column Icon. Checkbox and any other
                                    // explicit type pass without checks.
                                    if (getSetting(columnMap, SETTING_PROGRAM).length() == 0)
                                    {
                                        throw new FrameworkException("Invalid program column setting for  : " + columnName);
                                    }
                                }
                                // for icon type columns, an icon name is required
                                else if (columnType.equalsIgnoreCase(COLUMNTYPE_ICON))
                                {
                                    if (getSetting(columnMap, SETTING_COLUMN_ICON).length() == 0)
                                    {
                                        throw new FrameworkException("Invalid Icon column setting for  : " + columnName);
                                    }
                                }
                                else if (columnType.equalsIgnoreCase(COLUMNTYPE_CHECKBOX))
                                {

                                }

                            }
                            // without the column type setting, the system has to determine
                            // whether the column is a businessobject or a relationship.
                            else if (businessObjectSelect.length() > 0)
                            {
                                // With no Column Type, the type is inferred. A business object
                                // expression wins over a relationship expression, and a column
                                // with neither is rejected with an exception.
                                modifySetting(columnMap, SETTING_COLUMNTYPE, COLUMNTYPE_BUSINESSOBJECT);
                            }
                            // try the relationship object
                            else if (getRelationshipSelect(columnMap).length() > 0)
                            {
                                modifySetting(columnMap, SETTING_COLUMNTYPE, COLUMNTYPE_RELATIONSHIP);
                            }
                            // ok, no luck, so return an error
                            else
                            {
                                throw new FrameworkException("Invalid select expression for column : " + columnName);
                            }

                            // get the column format setting, and if its not set fill in a default
                            String format               = getSetting(columnMap, SETTING_FORMAT);
                            // Because format is empty here, isAlphanumericField is false, so the
                            // choice depends only on the AssociatedWithUOM flag: uom when it is
                            // set, alphanumeric otherwise.
                            if (format.length() == 0)
                            {
                                if (isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap))
                                {
                                    format                  = FORMAT_UOM;
                                }
                                else
                                {
                                    format                  = FORMAT_ALPHANUMERIC;
                                }
                                modifySetting(columnMap, SETTING_FORMAT, format);
                            }

                            String registeredSuite      = getSetting(columnMap,SETTING_REGISTERED_SUITE);
                            String fileName = "";

                            // translation for the suite in which the column is registered
                            String suite_ResourceKey     = "";
                            String suite_ImageDirectory  = "";
                            // A Registered Suite changes both the string resource file used for
                            // this column's labels and the suite directory appended to hrefs.
                            // txtSuiteDirectory is declared outside the loop, so its new value
                            // carries over to later columns.
                            if ((registeredSuite.length() != 0))
                            {
                                String suiteName               = registeredSuite;
                                suite_ImageDirectory            = UINavigatorUtil.getRegisteredDirectory(context,suiteName);
                                txtSuiteDirectory                = suite_ImageDirectory;
                                suite_ResourceKey               = UINavigatorUtil.getStringResourceFileId(context, suiteName);
                                fileName                        = suite_ResourceKey;
                            }
                            // now resolve any string resource label with its translated value
                            if (columnLabel.length() > 0)
                            {
                                // The label is treated as a resource key. If the result still
                                // contains emxFramework, only the text after its last dot is kept.
                                // Example: an unresolved emxFramework.Label.Due_Date becomes
                                // Due_Date, and then Due Date after the underscore replacement.
                                columnLabel = EnoviaResourceBundle.getProperty(context, fileName, locObj, columnLabel);

                                if (columnLabel.indexOf("emxFramework") > - 1)
                                {
                                    columnLabel = columnLabel.substring(columnLabel.lastIndexOf(".") + 1, columnLabel.length());
                                }
                                // $< marks an embedded expression, which UIExpression replaces
                                // with its value.
                                if(columnLabel.indexOf("$<")>=0) {
                                     columnLabel = UIExpression.substituteValues(context, columnLabel);
                                }
                                if(!isGrid){
                                    //Replace underscore with space.
                                    columnLabel = FrameworkUtil.findAndReplace(columnLabel,"_"," ");
                                }
                                columnMap.put("label", columnLabel);
                            }

                            if(columnAlt != null && columnAlt.length()> 0 )
                            {
                                // The alt text is translated with the same resource file and
                                // expression substitution as the label, without the emxFramework
                                // or underscore handling.
                                columnAlt = EnoviaResourceBundle.getProperty(context, fileName, locObj, columnAlt);
                                if(columnAlt.indexOf("$<")>=0){
                                    columnAlt = UIExpression.substituteValues(context, columnAlt);
                                }
                                columnMap.put("alt", columnAlt);
                            }

                            // Parse this href and add 'emxSuiteDirectory=<suitePath>'
                            if (columnHRef != null && columnHRef.length()!=0 )
                            {
                                // After parseHREF, emxSuiteDirectory is appended unless it is
                                // already present, joined with ? or & depending on whether the URL
                                // already has a query. Example: ../x.jsp becomes
                                // ../x.jsp?emxSuiteDirectory=<dir>.
                                columnHRef       = UINavigatorUtil.parseHREF(context, columnHRef, registeredSuite);
                                if(columnHRef.indexOf("emxSuiteDirectory=") != -1){

                                }else{
                                    columnHRef =columnHRef +  (columnHRef.indexOf("?")==-1?"?":"&")+"emxSuiteDirectory="+ txtSuiteDirectory;
                                }
                                // otherTollbarParams lists request parameter names to forward into
                                // the column URL. Each name except treeLabel and isStructure is
                                // appended URL-encoded together with its request value. If at
                                // least one was appended, the whole list is appended as well.
                                String strOtherToolbarParams = (String)paramList.get("otherTollbarParams");
                                if(strOtherToolbarParams!=null && !"".equals(strOtherToolbarParams)){
                                    StringList list =FrameworkUtil.split(strOtherToolbarParams, ",");
                                    String stTollbarParams = "";
                                    for(int intPos=0; intPos<list.size(); intPos++){
                                        String strParamName = (String)list.get(intPos);
                                        if(strParamName.equals("treeLabel") || strParamName.equals("isStructure")){
                                            continue;
                                        }
                                        if("".equals(stTollbarParams)){
                                            stTollbarParams += strParamName;
                                        }else{
                                            stTollbarParams += "," + strParamName;
                                        }
                                        // String.valueOf turns a missing request parameter into
                                        // the text null before it is encoded.
                                        columnHRef =  columnHRef + "&" + URLEncoder.encode(strParamName, "UTF-8") + "=" + URLEncoder.encode(String.valueOf((String) paramList.get(strParamName)), "UTF-8");
                                    }

                                    if(!"".equals(stTollbarParams)){
                                        columnHRef =  columnHRef + "&otherTollbarParams=" + URLEncoder.encode(strOtherToolbarParams, "UTF-8");
                                    }
                                }
                                columnMap.put("href", columnHRef);
                            }

                            // A column whose Display Mode is edit is removed from the input list
                            // and left out of the result. i is decremented so the loop continues
                            // with the column that moved into its place.
                            if (displayFieldEditable(context, columnMap))
                            {
                                columns.remove(i);
                                i--;
                            }
                            else
                            {
                                // Defaults filled in here: Editable false, Popup Modal false,
                                // Sortable true and Target Location popup. For UOM display
                                // columns, the target and window size are read as empty so the
                                // defaults apply.
                                if (getSetting(columnMap, SETTING_EDITABLE).length() == 0)
                                {
                                    modifySetting(columnMap, SETTING_EDITABLE, FALSE);
                                }
                                String sortable             = getSetting(columnMap,  SETTING_SORTABLE);
                                String targetLocation       = getSetting(columnMap,  SETTING_TARGET_LOCATION);
                                // Unit of Measure columns use the default target location
                                if (isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap))
                                {
                                    targetLocation          = "";
                                }
                                String popupWidth       = getSetting(columnMap,  SETTING_WINDOW_WIDTH);
                                String popupHeight      = getSetting(columnMap,  SETTING_WINDOW_HEIGHT);
                                // Unit of Measure columns use the default window width and height
                                if (isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap))
                                {
                                    popupHeight             = "";
                                    popupWidth              = "";
                                }

                                if( getSetting(columnMap,  SETTING_POPUP_MODAL).length() == 0)
                                {
                                    modifySetting(columnMap, SETTING_POPUP_MODAL, FALSE);
                                }
                                if (sortable.length() == 0)
                                {
                                    modifySetting(columnMap, SETTING_SORTABLE, TRUE);
                                }
                                // An empty target becomes popup and is saved. A popup target then
                                // gets Window Width 700 and Window Height 600 wherever those were
                                // empty.
                                if (targetLocation.length() == 0)
                                {
                                    targetLocation          = "popup";
                                    modifySetting(columnMap, SETTING_TARGET_LOCATION, targetLocation);
                                }
                                if (targetLocation.equalsIgnoreCase("popup"))
                                {
                                    if (popupWidth.length() == 0)
                                    {
                                        modifySetting(columnMap, SETTING_WINDOW_WIDTH, "700");
                                    }
                                    if (popupHeight.length() == 0)
                                    {
                                        modifySetting(columnMap, SETTING_WINDOW_HEIGHT, "600");
                                    }
                                }

                                // autoFilter becomes true as soon as any column ends up with its
                                // auto filter enabled, and stays true.
                                if(!FALSE.equalsIgnoreCase(autoFilterStr)){
                                    autoFilter = updateAutoFilterSettings(context,columnMap,isStructureBrowser) || autoFilter;
                                }

                                // Group Header values
                                String groupHeader = getSetting(columnMap, SETTING_GROUP_HEADER);
                                // Example: columns A, B and C with headers G, G and H give entries
                                // A (colSpan 2) and C (colSpan 1). A column without a header
                                // resets previousGroup, so headers G, none, G give two separate G
                                // groups.
                                if (groupHeader.length() > 0)
                                {
                                    // Check if the previous and current values are same or not
                                    if (!groupHeader.equals(previousGroup))
                                    {
                                        currentGroup    = columnName;
                                    }
                                    // Indicates that the table has at least one column that
                                    // has setting for Group Header
                                    groupHeaderFlag     = true;
                                    // Create a map to store the value of column span and
                                    // group header string
                                    HashMap headerMap = new HashMap();
                                    previousGroup   = groupHeader;

                                    if (groupHeaderMap.containsKey(currentGroup))
                                    {
                                        // fetch the current group header information
                                        HashMap groupInfo   = (HashMap) groupHeaderMap.get(currentGroup);
                                         // Incr the column span by 1
                                        Integer colSpanVal          = (Integer) groupInfo.get("colSpan");
                                        // Integer values are immutable, so a new Integer holding
                                        // the incremented span is put back into the group info
                                        // map.
                                        Integer intModVal           = new Integer(colSpanVal.intValue() + 1) ;
                                        groupInfo.put("colSpan", intModVal);
                                        // Replace the entry for the current group header
                                        groupHeaderMap.put(currentGroup, groupInfo);
                                    }
                                    else
                                    {
                                        // Create a new group header entry with a column span of one
                                        currentGroup = columnName;
                                        Integer intVal = new Integer(1);
                                        // The group header text is translated with this column's
                                        // resource file and may contain a $< expression.
                                        String strGrpHdr  = UINavigatorUtil.getI18nString(groupHeader, fileName, txtLanguage);
                                        if(strGrpHdr.indexOf("$<")>=0) {
                                            strGrpHdr = UIExpression.substituteValues(context, strGrpHdr);
                                        }
                                        headerMap.put("colSpan", intVal);
                                        headerMap.put("translatedHeader", strGrpHdr);

                                        // Insert the current group header string into the map
                                        groupHeaderMap.put(currentGroup, headerMap);
                                    }
                                }
                                else
                                {
                                    previousGroup   = "";
                                }

                                // Merge Cell column values
                                String groupName    = getSetting(columnMap, GROUP_NAME);
                                String rowNumber    = getSetting(columnMap, ROW_NUMBER);
                                String rowSpan      = getSetting(columnMap, ROW_SPAN);
                                // The merged-cell flag is set when a column without a Group Name
                                // has Row Span 1, or when a column with a Group Name has Row
                                // Number 2 or Row Span 1.
                                if (groupName.length() <= 0)
                                {
                                    if (ROW_ONE.equals(rowSpan))
                                    {
                                        mergeCellFlag = true;
                                    }
                                }

                                if (groupName.length() > 0)
                                {
                                    if (ROW_TWO.equals(rowNumber) || ROW_ONE.equals(rowSpan))
                                    {
                                        mergeCellFlag = true;
                                    }
                                }

                                // Diff Code column
                                String columnDiffCode       = "";
                                // compareBy is a comma-separated list of column names. Only a
                                // listed column's Diff Code is read.
                                StringList lstCompareBy     = FrameworkUtil.split(getValue(paramList, "compareBy"),",");
                                for (int intC=0; intC<lstCompareBy.size(); intC++){
                                    if(((String)lstCompareBy.get(intC)).equals(getName(columnMap))) {
                                        columnDiffCode =  getSetting(columnMap, SETTING_DIFF_CODE);
                                     }
                                }

                                if(columnDiffCode!=null && !"".equals(columnDiffCode)){
                                    diffCodeColumnFlag = true;
                                }
                                
                                // Validate all option
                                String validateAllSetting       = "";
                                validateAllSetting =  getSetting(columnMap, SETTING_VALIDATE_ALL);
                                // Any non-empty ValidateAll value on any accessible display column
                                // sets the table-wide flag.
                                if(validateAllSetting!=null && !"".equals(validateAllSetting)){
                                    validateAllFlag = true;  
                                }

                                // check to see if currency or uom columns exist
                                if (!currencyUOM
                                    && (format.equalsIgnoreCase(FORMAT_CURRENCY) || format.equalsIgnoreCase(FORMAT_UOM))
                                    && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)))
                                {
                                    // A currency or uom format sets this flag only for columns not
                                    // flagged AssociatedWithUOM, because isAlphanumericField is
                                    // false whenever the format is currency or uom.
                                    currencyUOM             = true;
                                }
                                // check if the table has any Checkbox columnType
                                String strTempColumnType       = getSetting(columnMap, SETTING_COLUMNTYPE);
                                if (!checkbox && strTempColumnType.equalsIgnoreCase(COLUMNTYPE_CHECKBOX))
                                {
                                    checkbox = true;
                                }
                                // Calculation specific code
                                if (strTempColumnType!=null && (strTempColumnType.equals(COLUMNTYPE_PROGRAM)
                                        || strTempColumnType.equals(COLUMNTYPE_BUSINESSOBJECT)
                                        || strTempColumnType.equals(COLUMNTYPE_RELATIONSHIP)))
                                {
                                    // Only program, business object and relationship columns take
                                    // part in calculations. A column counts as numeric through its
                                    // attribute type or format, or whenever it has an Arithmetic
                                    // Expression. Such columns are marked with Data Type numeric
                                    // and have their expression rewritten.
                                    if(isColumnNumericForCalculations(context,columnMap) || !"".equals(
                                            getSetting(columnMap, "Arithmetic Expression"))){
                                        modifySetting(columnMap, "Data Type", "numeric");
                                        // translate the quoted labels of the Arithmetic expression and escape the double quotes
                                        String strArithmeticExpression = getSetting(columnMap, "Arithmetic Expression");
                                        StringList strArrayArithmeticExpression = new StringList();
                                        // The expression is split on semicolons, and each entry
                                        // with an equals sign is split on = into a left and a
                                        // right side.
                                        strArrayArithmeticExpression = FrameworkUtil.split(strArithmeticExpression, ";");
                                        for(int j=0;j<strArrayArithmeticExpression.size();j++){
                                            String strArrArithmeticExpression = (String) strArrayArithmeticExpression.get(j);
                                            String strLeftExp="";
                                            String strRigthExp="";
                                            if(strArrArithmeticExpression.indexOf("=")>-1){
                                                strLeftExp = (String) (FrameworkUtil.split(strArrArithmeticExpression, "=")).get(0);
                                                strRigthExp = (String) (FrameworkUtil.split(strArrArithmeticExpression, "=")).get(1);
                                                // The pattern takes the text from the first double
                                                // quote to the last one on the left side. Group 2 is
                                                // the label without its quotes.
                                                String formula = "(\\\")(\\S*.*)(\\\")";
                                                MxPattern pattern = MxPattern.compile(formula);
                                                MxMatcher matcher = pattern.matcher(strLeftExp);
                                                if(matcher.find())
                                                {
                                                    String name = matcher.group(0);
                                                    String nameWithoutQuotes = matcher.group(2);
                                                    String translatedName     = EnoviaResourceBundle.getProperty(context, fileName, locObj, nameWithoutQuotes);
                                                    // The quoted label is replaced by key|translation.
                                                    // Example: "Total"=A+B becomes Total|<translation of
                                                    // Total>=A+B.
                                                    strArithmeticExpression = StringUtils.replace(strArithmeticExpression, strLeftExp, StringUtils.replace(strLeftExp, name, nameWithoutQuotes+"|"+translatedName));
                                                }
                                            }
                                        }
                                        // Every remaining double quote is escaped with a backslash
                                        // before the expression is stored back.
                                        strArithmeticExpression = StringUtils.replaceAll(strArithmeticExpression, "\"", "\\\\\"");
                                        modifySetting(columnMap, "Arithmetic Expression", strArithmeticExpression);
                                    }
                                    // fetching the values for the calculation settings
                                    String strSbCalculateSum = getSetting(columnMap, SETTING_CALCULATE_SUM);
                                    String strSbCalculateAverage = getSetting(columnMap, SETTING_CALCULATE_AVERAGE);                                
                                    String strSbCalculateMaximum = getSetting(columnMap, SETTING_CALCULATE_MAXIMUM);
                                    String strSbCalculateMinimum = getSetting(columnMap, SETTING_CALCULATE_MINIMUM);
                                    String strSbCalculateMedian = getSetting(columnMap, SETTING_CALCULATE_MEDIAN);
                                    String strSbCalculateStandardDeviation = getSetting(columnMap, SETTING_CALCULATE_STANDARD_DEVIATION);
                                    String strSbCalculateCustom = getSetting(columnMap, SETTING_CALCULATE_CUSTOM);
                                    boolean blnHasCalculations = false;
                                    // Each enabled calculation appends name[emx<label
                                    // key>|<English text>]=FUNC(name) to Calculation Expression,
                                    // separated by semicolons. Example: column Cost with Calculate
                                    // Sum and Calculate Average gives
                                    // Cost[emxemxFramework.TableCalculation.Sum|<text>]=SUM(Cost);Cost[emxemxFramework.TableCalculation.Average|<text>]=AVE(Cost).
                                    if("true".equalsIgnoreCase(strSbCalculateSum)){
                                        hasCalculations = true;
                                        sum = true;
                                        blnHasCalculations = true;

                                        String strColumnName = getName(columnMap);
                                        // fetching the calculate sum Label value from columnMap
                                        String strCalculateSumLabel = getSetting(columnMap, "Calculate Sum Label");
                                        if("".equals(strCalculateSumLabel)) {
                                            strCalculateSumLabel = "emxFramework.TableCalculation.Sum";
                                        }

                                        String CalculateSumValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                      locObjEn, strCalculateSumLabel);

                                        // The label key comes from the column's Calculate Sum
                                        // Label setting when one is given. The English text is
                                        // looked up with that key in the framework string
                                        // resource.
                                        String strArithExp    =   strColumnName+"["+"emx"+strCalculateSumLabel+"|"+CalculateSumValue+"]"+"=SUM("+strColumnName+")" ;

                                        String strArithExpFrmColumn    =   getSetting(columnMap, "Calculation Expression");
                                        if(!(strArithExpFrmColumn.equals(""))){
                                            //appending the new string with ";" as a delimiter
                                            modifySetting(columnMap, "Calculation Expression", strArithExpFrmColumn+";"+strArithExp);
                                        }
                                        else{
                                            modifySetting(columnMap, "Calculation Expression", strArithExp);
                                        }
                                    }
                                    if("true".equalsIgnoreCase(strSbCalculateAverage)){
                                        hasCalculations = true;
                                        average = true;
                                        blnHasCalculations = true;

                                        String strColumnName = getName(columnMap);
                                        // fetching the calculate Average Label value from columnMap
                                        String strCalculateAverageLabel = getSetting(columnMap, "Calculate Average Label");
                                        if("".equals(strCalculateAverageLabel)) {
                                            strCalculateAverageLabel = "emxFramework.TableCalculation.Average";
                                        }

                                        String CalculateAverageValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                      locObjEn, strCalculateAverageLabel);

                                        String strArithExp    =   strColumnName+"["+"emx"+strCalculateAverageLabel+"|"+CalculateAverageValue+"]"+"=AVE("+strColumnName+")" ;

                                        String strArithExpFrmColumn    =   getSetting(columnMap, "Calculation Expression");
                                        if(!(strArithExpFrmColumn.equals(""))){
                                            //appending the new string with ";" as a delimiter
                                            modifySetting(columnMap, "Calculation Expression", strArithExpFrmColumn+";"+strArithExp);
                                        }
                                        else{
                                            modifySetting(columnMap, "Calculation Expression", strArithExp);
                                        }
                                    }
                                    if("true".equalsIgnoreCase(strSbCalculateMaximum)){
                                        hasCalculations = true;
                                        maximum = true;
                                        blnHasCalculations = true;

                                        String strColumnName = getName(columnMap);
                                        // fetching the calculate Maximum Label value from columnMap
                                        String strCalculateMaximumLabel = getSetting(columnMap, "Calculate Maximum Label");
                                        if("".equals(strCalculateMaximumLabel)) {
                                            strCalculateMaximumLabel = "emxFramework.TableCalculation.Maximum";
                                        }

                                        String CalculateMaximumValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                      locObjEn, strCalculateMaximumLabel);

                                        String strArithExp    =   strColumnName+"["+"emx"+strCalculateMaximumLabel+"|"+CalculateMaximumValue+"]"+"=MAX("+strColumnName+")" ;

                                        String strArithExpFrmColumn    =   getSetting(columnMap, "Calculation Expression");
                                        if(!(strArithExpFrmColumn.equals(""))){
                                            //appending the new string with ";" as a delimiter
                                            modifySetting(columnMap, "Calculation Expression", strArithExpFrmColumn+";"+strArithExp);
                                        }
                                        else{
                                            modifySetting(columnMap, "Calculation Expression", strArithExp);
                                        }
                                    }
                                    if("true".equalsIgnoreCase(strSbCalculateMinimum)){
                                        hasCalculations = true;
                                        minimum = true;
                                        blnHasCalculations = true;

                                        String strColumnName = getName(columnMap);
                                        // fetching the calculate Minimum Label value from columnMap
                                        String strCalculateMinimumLabel = getSetting(columnMap, "Calculate Minimum Label");
                                        if("".equals(strCalculateMinimumLabel)) {
                                            strCalculateMinimumLabel = "emxFramework.TableCalculation.Minimum";
                                        }
                                        String CalculateMinimumValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                      locObjEn, strCalculateMinimumLabel);

                                        String strArithExp    =   strColumnName+"["+"emx"+strCalculateMinimumLabel+"|"+CalculateMinimumValue+"]"+"=MIN("+strColumnName+")" ;

                                        String strArithExpFrmColumn    =   getSetting(columnMap, "Calculation Expression");
                                        if(!(strArithExpFrmColumn.equals(""))){
                                            //appending the new string with ";" as a delimiter
                                            modifySetting(columnMap, "Calculation Expression", strArithExpFrmColumn+";"+strArithExp);
                                        }
                                        else{
                                            modifySetting(columnMap, "Calculation Expression", strArithExp);
                                        }
                                    }
                                    if("true".equalsIgnoreCase(strSbCalculateMedian)){
                                        hasCalculations = true;
                                        median = true;
                                        blnHasCalculations = true;

                                        String strColumnName = getName(columnMap);
                                        // fetching the calculate Median Label value from columnMap
                                        String strCalculateMedianLabel = getSetting(columnMap, "Calculate Median Label");
                                        if("".equals(strCalculateMedianLabel)) {
                                            strCalculateMedianLabel = "emxFramework.TableCalculation.Median";
                                        }
                                        String CalculateMedianValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                      locObjEn, strCalculateMedianLabel);

                                        String strArithExp    =   strColumnName+"["+"emx"+strCalculateMedianLabel+"|"+CalculateMedianValue+"]"+"=MEDIAN("+strColumnName+")" ;

                                        String strArithExpFrmColumn    =   getSetting(columnMap, "Calculation Expression");
                                        if(!(strArithExpFrmColumn.equals(""))){
                                            //appending the new string with ";" as a delimiter
                                            modifySetting(columnMap, "Calculation Expression", strArithExpFrmColumn+";"+strArithExp);
                                        }
                                        else{
                                            modifySetting(columnMap, "Calculation Expression", strArithExp);
                                        }
                                    }
                                    if("true".equalsIgnoreCase(strSbCalculateStandardDeviation)){
                                        hasCalculations = true;
                                        standardDeviation = true;
                                        blnHasCalculations = true;

                                        String strColumnName = getName(columnMap);
                                        // fetching the calculate Standard Deviation Label value from columnMap
                                        String strCalculateStandardDeviationLabel = getSetting(columnMap, "Calculate Standard Deviation Label");
                                        if("".equals(strCalculateStandardDeviationLabel)) {
                                            strCalculateStandardDeviationLabel = "emxFramework.TableCalculation.StandardDeviation";
                                        }
                                        String CalculateStandardDeviationValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                      locObjEn, strCalculateStandardDeviationLabel);

                                        String strArithExp    =   strColumnName+"["+"emx"+strCalculateStandardDeviationLabel+"|"+CalculateStandardDeviationValue+"]"+"=STDDEV("+strColumnName+")" ;

                                        String strArithExpFrmColumn    =   getSetting(columnMap, "Calculation Expression");
                                        if(!(strArithExpFrmColumn.equals(""))){
                                            //appending the new string with ";" as a delimiter
                                            modifySetting(columnMap, "Calculation Expression", strArithExpFrmColumn+";"+strArithExp);
                                        }
                                        else{
                                            modifySetting(columnMap, "Calculation Expression", strArithExp);
                                        }
                                    }
                                    if("true".equalsIgnoreCase(strSbCalculateCustom)){
                                        hasCalculations = true;
                                        custom = true;
                                        blnHasCalculations = true;

                                        String strColumnName = getName(columnMap);
                                        // fetching the calculate Custom Label value from columnMap
                                        String strCalculateCustomLabel = getSetting(columnMap, "Calculate Custom Label");
                                        if("".equals(strCalculateCustomLabel)) {
                                            strCalculateCustomLabel = "emxFramework.TableCalculation.Custom";
                                        }
                                        String CalculateCustomValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                                                      locObjEn, strCalculateCustomLabel);

                                        // A custom calculation uses the fixed key emxCustom, the
                                        // function CUSTOMCALC('name',name), and goes into
                                        // Arithmetic Expression instead of Calculation Expression.
                                        String strArithExp    =   strColumnName+"["+"emxCustom"+"|"+CalculateCustomValue+"]"+"=CUSTOMCALC('" + strColumnName + "',"+strColumnName+")";

                                        String strArithExpFrmColumn    =   getSetting(columnMap, "Arithmetic Expression");
                                        if(!(strArithExpFrmColumn.equals(""))){
                                            //appending the new string with ";" as a delimiter
                                            modifySetting(columnMap, "Arithmetic Expression", strArithExpFrmColumn+";"+strArithExp);
                                        }
                                        else{
                                            modifySetting(columnMap, "Arithmetic Expression", strArithExp);
                                        }
                                    }

                                    // The per-column result is stored as a setting named
                                    // HasCalculations. This is separate from the table-wide flag
                                    // written to tableData.
                                    modifySetting(columnMap, CONTROL_HAS_CALCULATIONS, (blnHasCalculations)? "true" : "false");
                                }

                                // Mass Update is turned off only when canMassUpdate refuses it. An
                                // allowed column keeps whatever setting it already had.
                                if (!canMassUpdate(context,columnMap)) {
                                    modifySetting(columnMap, "Mass Update", "false");
                                }
                                Map finalDefaultValueMap = new HashMap();
                                // The default values for new and existing rows, both actual and
                                // display, are stored on the column under _default_.
                                finalDefaultValueMap = getDefaultValue(context,columnMap,paramList);
                                columnMap.put("_default_",finalDefaultValueMap);
                                if(isStructureBrowser) {
                                        UISearchUtil.configureTypeAhead(context, columnMap);
                                }
                                // this is it, add the new map to the columnMaps MapList
                                columnMaps.add(columnMap);
                            }
                        }
                    }
                    }
                }

                // retrieve the Freeze Paned column to split param with target column name
                String strFreezePane            = "";
                String tempAction                     = getValue(paramList, "IsStructureCompare");
                String tablename                = getValue(paramList, "selectedTable");
                Boolean userTable = false;
                // userTable is computed once with isUserTable for the selected table and stored in
                // the request map as a Boolean. getDynamicColumns and sortObjects read it from
                // there later.
                if ((paramList.get(PARAM_USER_TABLE))==null){
                       userTable  =  isUserTable(context,tablename);
                       paramList.put(PARAM_USER_TABLE, userTable.booleanValue());
                 }else{
                      userTable = (Boolean) paramList.get(PARAM_USER_TABLE);
                }

                // The freeze pane list is read from the key that matches the userTable choice.
                if(tablename != null || !"".equals(tablename)){
                    if(!userTable){
                         strFreezePane = getValue(paramList, PARAM_FREEZE_PANE);
                     }else{
                         strFreezePane = getValue(paramList, PARAM_CUSTOM_FREEZE_PANE);
                     }
                }
                // calculateSplitParameter also moves the frozen columns to the front of
                // columnMaps. A result of 0 (nothing frozen) still gives split 1.
                int iPosition = calculateSplitParameter(paramList,columnMaps,strFreezePane);
                if(iPosition!=0){
                    paramList.put("split",new Integer(iPosition).toString());
                } else{
                    paramList.put("split","1");
                }

                // The merged-cell flag goes into the request map, while the other flags below go
                // straight into tableData.
                paramList.put(CONTROL_HAS_MERGED_CELL, mergeCellFlag? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_AUTO_FILTER, autoFilter? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_CURRENCY_UOM, currencyUOM? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_CHECKBOX, checkbox? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_GROUP_HEADER, groupHeaderFlag? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_GROUP_HEADER_MAP,groupHeaderMap);
                tableData.put(CONTROL_HAS_CALCULATIONS, hasCalculations? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_SUM, sum? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_AVERAGE, average? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_MAXIMUM, maximum? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_MINIMUM, minimum? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_MEDIAN, median? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_STANDARD_DEVIATION, standardDeviation? Boolean.TRUE: Boolean.FALSE);
                tableData.put(CONTROL_HAS_CUSTOM, custom? Boolean.TRUE: Boolean.FALSE);
                // These literal keys are the same strings as CONTROL_HAS_DIFF_CODE_COLUMN and
                // CONTROL_HAS_VALIDATE_ALL.
                tableData.put("HasDiffCodeColumn", diffCodeColumnFlag? Boolean.TRUE: Boolean.FALSE);
                tableData.put("HasValidateAll", validateAllFlag? Boolean.TRUE: Boolean.FALSE);
            }
        } catch (Exception e) {
            // Any failure, including the FrameworkExceptions thrown above, is rewrapped with only
            // its toString text.
            throw new FrameworkException(e.toString());
        }
        return columnMaps;
    }

    protected boolean canMassUpdate(Context context, HashMap columnMap)
    {
        // Mass update is allowed unless a lookup or add input type differs from Input Type, or the
        // attribute range comes from a program.
        boolean updateMassUpdate = true;
        String inputType            = getSetting(columnMap, "Input Type");
        String addInputType         = getSetting(columnMap, "Add Input Type");
        String lookupInputType      = getSetting(columnMap, "Lookup Input Type");
        String strSettingType       = getSetting(columnMap, SETTING_COLUMNTYPE);
        String businessObjectSelect = "";
        if(strSettingType.equals(COLUMNTYPE_BUSINESSOBJECT)) {
            businessObjectSelect = getBusinessObjectSelect(columnMap);
        } else if( strSettingType.equals(COLUMNTYPE_RELATIONSHIP)) {
            businessObjectSelect = getRelationshipSelect(columnMap);
        }
        String strISRANGEPROGRAM    = getSetting(columnMap, "isRangeProgramFromTCL");

        if(addInputType.length() > 0){
            // The lookup comparison runs last and overrides this result. Example: Input Type
            // textbox, Add Input Type combobox and Lookup Input Type textbox give true.
            updateMassUpdate=  inputType.equals(addInputType);
        }
        if(lookupInputType.length() > 0){
            updateMassUpdate=  inputType.equals(lookupInputType);
        }
        // A range program on the attribute always refuses mass update, whatever the input types.
        if (null!=strISRANGEPROGRAM && "true".equalsIgnoreCase(strISRANGEPROGRAM)) {
            updateMassUpdate = false;
        }
        return updateMassUpdate;
    }
    public int  calculateSplitParameter(HashMap paramList, MapList columnMaps,String freezePane){
        String tempAction                     = getValue(paramList, "IsStructureCompare");
        int positon              = 0;
        // Each comma-separated name in the freeze pane is matched in order against the columns at
        // or after the current front position. A name with no match is ignored.
        if(freezePane!= null && freezePane.length()>0){
            StringTokenizer st = new StringTokenizer(freezePane, ",");
            int positionRef = 0;
            while(st.hasMoreTokens()) {
                String strCAME = st.nextToken().trim(); // using Freeze Pane column name for Split parameter value
                for(int i=positionRef;i<columnMaps.size();i++){
                    HashMap columnMap1    = (HashMap) columnMaps.get(i);
                    if(strCAME.equals(getName(columnMap1))){

                        // The count stops at size-1, or at size when IsStructureCompare is TRUE,
                        // so at least one column stays unfrozen in the normal case.
                        int lastPosition = columnMaps.size()-1;
                        if ("TRUE".equals(tempAction))
                            lastPosition = columnMaps.size();

                        if(positon<lastPosition){
                            positon = positon+1;
                        }
                        // move the frozen column to the front
                        columnMaps.remove(i);
                        // The matched column moves to the next front slot. Example: columns A, B,
                        // C and D with freeze pane C,A become C, A, B, D, and the result is 2.
                        columnMaps.add(positionRef,columnMap1);
                        positionRef = positionRef+1;
                        break;
                    }
                }
            }
        }
        return positon;
    }

    /** Process the table columns, and return map of the column data. */
    public HashMap getColumnValuesMap(Context context,
                                       MapList columns,
                                       MapList objectList,
                                       HashMap paramMap,
                                       boolean isEdit)
        throws FrameworkException
    {
        // Works over up to two groups: the ordinary rows and, when the first row is flagged Root
        // Node true, that root row on its own. The first pass gathers selects and fetches data in
        // bulk, and the second runs the column programs. The root row is taken out of objectList
        // during the work and put back at the front afterwards.
        HashMap columnValuesMap         = new HashMap();
        HashMap paramList               = getRequestMap(paramMap);
        String uiType       = (String) paramList.get("uiType");
        boolean isTable = "table".equalsIgnoreCase(uiType)?true:false;
        // There is one slot per column position. A slot is filled only when the column's type
        // matches the array, and all other slots stay null.
        Vector[] programMaps         = new Vector[columns.size()];
        Vector[] imageMaps           = new Vector[columns.size()];
        Vector[] checkboxMaps        = new Vector[columns.size()];
        Vector[] fileMaps            = new Vector[columns.size()];
        Vector[] styleCellMaps       = new Vector[columns.size()];
        Vector[] styleColumnMaps     = new Vector[columns.size()];
        MapList[] iconsMaps          = new MapList[columns.size()];
        RelationshipWithSelectList relationshipList = null;
        BusinessObjectWithSelectList businessObjectList   = null;
        RelationshipWithSelectList relationList = null;
        BusinessObjectWithSelectList rootBusinessObjectList = null;
        HashMap relationMapObject  = new HashMap();
        String languageStr      = (String) paramList.get("languageStr");
        String sObjId           = objectList.size() > 0 ? (String) ((Map)objectList.get(0)).get("id") : "";
        
        UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource",languageStr);
        try {
            StringList businessObjectSelects    = new StringList();
            StringList relationshipSelects      = new StringList();

            // editTableMode is written into the shared request map, where column programs and
            // getQuickFileAccessData can read it.
            paramList.put("editTableMode", isEdit ? "true" : "false");
            // Create a param map for the method call to get the data for the columns requiring JPO support
            HashMap tempMap             = new HashMap(3);
            tempMap.put("paramList", paramList);
            String strExportFormat = (String)paramList.get("exportFormat");
         
            if(strExportFormat==null)
            {
                strExportFormat="";
            }
            
            // iRoot is 1 when the first row is a root node, and total counts the groups to
            // process. Example: a root plus 3 rows gives total 2, 3 rows without a root give 1,
            // and a root alone gives 1.
            int iRoot = 0;
            MapList rootMapList = new MapList(1);
            if (objectList.size() > 0){
                String strRoot = (String) ((Map)objectList.get(0)).get(FLAG_ROOT_NODE);
                iRoot = strRoot!=null && "true".equalsIgnoreCase(strRoot)?1:0;
            }
            int total = 0;
            Map hmTemp = null;
            if(iRoot==1){
                // A copy of the root row forms its own group. The original map is kept in hmTemp
                // so it can be re-inserted at index 0 at the end.
                hmTemp = (Map)objectList.remove(0);
                rootMapList.add(new HashMap(hmTemp));
                total = total+1;
            }
            if(objectList.size() >0){
                 total = total+1;
            }

            // first pass: collect the selectables and fetch the business object and relationship data
            for(int m=0;m<total;m++){
                int iFlag = 0;
                MapList mapList;
                // The first group is the ordinary rows when there are any. The root group runs
                // with iFlag 1, second when both exist and first when it is the only group.
                if(m==0 && (total==2 || (total==1&& iRoot==0) )){
                    mapList = objectList;
                }else{
                    iFlag = 1;
                    mapList = rootMapList;
                    String isReadOnly = (String)((Map)rootMapList.get(0)).get("objReadAccess");
                }

                for(int i=0; i<columns.size(); i++)
                {
                    HashMap columnMap       = (HashMap) columns.get(i);
                    String columnType            = getSetting(columnMap, SETTING_COLUMNTYPE);

                    try {
                        String displayFieldType  = getSetting(columnMap, SETTING_FIELD_TYPE);
                        String imageSize                 = getSetting(columnMap, SETTING_IMAGE_SIZE);

                        // Program columns only add their alternate OID and alternate type selects,
                        // and only when the column is not a UOM display column.
                        if (columnType.equals(COLUMNTYPE_PROGRAM))
                        {
                            String businessObjectSelect   = getSetting(columnMap, SETTING_ALTERNATE_OID_EXPRESSION);
                            String businessObjectTypeSelect = getSetting(columnMap, SETTING_ALTERNATE_TYPE_EXPRESSION);

                            if ((businessObjectSelect.length() > 0) && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)))
                            {
                                businessObjectSelects.addElement(businessObjectSelect);
                            }
                            if ((businessObjectTypeSelect.length() > 0) && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap))) {
                                businessObjectSelects.addElement(businessObjectTypeSelect);
                            }
                        }
                        else if (columnType.equals(COLUMNTYPE_BUSINESSOBJECT))
                        {
                            // Business object and relationship selects are added only while the
                            // first group is processed. businessObjectSelects is declared outside
                            // the loop, so the root group's fetch uses the list built then.
                            if(m!=0){
                                continue;
                            }
                            // add the business object select statement to the select list
                            String businessObjectSelect   = getBusinessObjectSelect(columnMap);
                            businessObjectSelects.addElement(businessObjectSelect);
                            // For a UOM display column with a simple attribute select,
                            // attribute[X].inputvalue.tostring is added. When the user's unit
                            // preference is set and is not As Entered,
                            // attribute[X].inputvalue.systemvalue[<unit in lower case>].tostring
                            // is added too.
                            if(isAssociatedWithDimension(columnMap) && ! isAlphanumericField(columnMap))
                            {
                                String strAttributeNameFromSelect = UOMUtil.getAttrNameFromSelect(businessObjectSelect);
                                boolean isSimpleAttribute = UOMUtil.isSimpleAttributeExpression(businessObjectSelect);
                                if(isSimpleAttribute)
                                {
                                    String strUnitofMeasure = PersonUtil.getUnitOfMeasure(context);
                                    String strUOMInputSelect = "attribute[" + strAttributeNameFromSelect + "].inputvalue.tostring";
                                    columnMap.put("UOM Input Select", strUOMInputSelect);
                                    businessObjectSelects.addElement(strUOMInputSelect);
                                    if(null!=strUnitofMeasure  && !"As Entered".equalsIgnoreCase(strUnitofMeasure) && !"".equals(strUnitofMeasure) )
                                    {
                                        String strUOMSystemSelect = "attribute["+strAttributeNameFromSelect+ "].inputvalue.systemvalue["+strUnitofMeasure.toLowerCase().trim()+"].tostring";
                                        columnMap.put("UOM System Select", strUOMSystemSelect);
                                        businessObjectSelects.addElement(strUOMSystemSelect);
                                    }
                                }else
                                {
                                    // Other UOM expressions select attribute[X], or
                                    // attribute[X].value when that is already in the list. The
                                    // chosen select is stored as UOM Db Select, which sortObjects
                                    // reads later.
                                    String strUOMDBSelect = "attribute[" + strAttributeNameFromSelect + "]";
                                    if(businessObjectSelects.contains(strUOMDBSelect+".value"))
                                        strUOMDBSelect = strUOMDBSelect+".value";
                                    columnMap.put("UOM Db Select", strUOMDBSelect);
                                    businessObjectSelects.addElement(strUOMDBSelect);
                                }

                            }
                            if ((displayFieldType != null && "attribute".equalsIgnoreCase(displayFieldType)))
                            {
                                // Attribute field columns also fetch attribute[X].type.name, cut
                                // from the first attribute[ up to its closing bracket. Example:
                                // attribute[Cost].value adds attribute[Cost].type.name.
                                int attrIndex = businessObjectSelect.indexOf("attribute[");
                                if(attrIndex >= 0)
                                {
                                    businessObjectSelects.addElement(businessObjectSelect.substring(attrIndex,
                                                                      businessObjectSelect.indexOf("]",attrIndex)+1) + ".type.name");
                                }
                            }
                            businessObjectSelect   = getSetting(columnMap, SETTING_ALTERNATE_OID_EXPRESSION);
                            String businessObjectTypeSelect = getSetting(columnMap, SETTING_ALTERNATE_TYPE_EXPRESSION);

                            if ((businessObjectSelect.length() > 0) && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)))
                            {
                                businessObjectSelects.addElement(businessObjectSelect);
                            }
                            if ((businessObjectTypeSelect.length() > 0) && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)))
                            {
                                businessObjectSelects.addElement(businessObjectTypeSelect);
                            }

                            // State columns need a policy to translate the state: the alternate
                            // policy expression when there is one, otherwise the policy select,
                            // added once.
                            if ("State".equals(getSetting(columnMap, SETTING_ADMINTYPE))) {
                                businessObjectSelect   = getSetting(columnMap, SETTING_ALTERNATE_POLICY_EXPRESSION);
                                if ((businessObjectSelect.length() > 0) && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap))) {
                                    businessObjectSelects.addElement(businessObjectSelect);
                                } else {
                                    // ensure that the policy is added if there isn't already a policy expression
                                    if (!businessObjectSelects.contains(SELECT_POLICY)) {
                                        businessObjectSelects.addElement(SELECT_POLICY);
                                    }
                                }
                            }
                            // added for Currency format type
                            if (imageSize.equalsIgnoreCase(FORMAT_CURRENCY))
                            {
                                String currencyExp              = getSetting(columnMap, SETTING_CURRENCY_EXPRESSION);
                                String effectiveDateExp         = getSetting(columnMap, SETTING_EFFECTIVE_DATE_EXPRESSION);
                                if (!businessObjectSelects.contains(currencyExp)) {
                                    businessObjectSelects.addElement(currencyExp);
                                }
                                if (!businessObjectSelects.contains(effectiveDateExp)) {
                                    businessObjectSelects.addElement(effectiveDateExp);
                                }
                            }

                        }
                        else if (columnType.equals(COLUMNTYPE_RELATIONSHIP))
                        {
                            if(m!=0){
                                continue;
                            }
                            // add the relationship select statement to the select list
                            String relationshipSelect             = getRelationshipSelect(columnMap);
                            String relationshipUnitToSelect = UOMUtil.getAttrNameFromSelect(relationshipSelect);
                            relationshipSelects.addElement(relationshipSelect);
                            // UOM relationship columns get the same input, system and database
                            // selects as business object columns, added to the relationship select
                            // list.
                            if(isAssociatedWithDimension(columnMap)&& !isAlphanumericField(columnMap))
                            {
                                if(UOMUtil.isSimpleAttributeExpression(relationshipSelect))
                                {
                                    String strUnitofMeasure = PersonUtil.getUnitOfMeasure(context);
                                    String strUOMRelInputSelect = "attribute[" + relationshipUnitToSelect + "].inputvalue.tostring";
                                    columnMap.put("UOM Input Select", strUOMRelInputSelect);
                                    relationshipSelects.addElement(strUOMRelInputSelect);
                                    if(null!=strUnitofMeasure  && !"As Entered".equalsIgnoreCase(strUnitofMeasure) && !"".equals(strUnitofMeasure) )
                                    {
                                        String strUOMRelSystemSelect = "attribute["+relationshipUnitToSelect+ "].inputvalue.systemvalue["+strUnitofMeasure.toLowerCase().trim()+"].tostring";
                                        columnMap.put("UOM System Select", strUOMRelSystemSelect);
                                        relationshipSelects.addElement(strUOMRelSystemSelect);
                                    }
                                }else
                                {
                                    String strUOMRelDBSelect = "attribute[" + relationshipUnitToSelect + "]";
                                    if(businessObjectSelects.contains(strUOMRelDBSelect+".value"))
                                        strUOMRelDBSelect = strUOMRelDBSelect+".value";
                                    columnMap.put("UOM Db Select", strUOMRelDBSelect);
                                    relationshipSelects.addElement(strUOMRelDBSelect);
                                }

                            }
                            if((displayFieldType != null && "attribute".equalsIgnoreCase(displayFieldType)))
                            {
                                // Attribute fields on relationships fetch the attribute type name
                                // in the same way as on business objects.
                                int attrIndex = relationshipSelect.indexOf("attribute[");
                                if(attrIndex >= 0)
                                {
                                    relationshipSelects.addElement(relationshipSelect.substring(attrIndex,
                                                                            relationshipSelect.indexOf("]",attrIndex)+1) + ".type.name");
                                }
                            }

                        }
                        else if (columnType.equals(COLUMNTYPE_ICON))
                        {
                            // add the business object select statement to the select list
                            String businessObjectSelect   = getBusinessObjectSelect(columnMap);
                            // Icon columns add their business object select only when it is
                            // non-empty, plus the alternate OID and type selects.
                            if(businessObjectSelect != null && !businessObjectSelect.equals("")){
                                businessObjectSelects.addElement(businessObjectSelect);
                            }
                            businessObjectSelect  = getSetting(columnMap, SETTING_ALTERNATE_OID_EXPRESSION);
                            String businessObjectTypeSelect = getSetting(columnMap, SETTING_ALTERNATE_TYPE_EXPRESSION);

                            if ((businessObjectSelect.length() > 0) && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap))) {
                                businessObjectSelects.addElement(businessObjectSelect);
                            }
                            if ((businessObjectTypeSelect.length() > 0) && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap))) {
                               businessObjectSelects.addElement(businessObjectTypeSelect);
                            }
                        }
                        // In edit mode, each access named in Edit Access Mask becomes a
                        // current.access[name] select. Example: modify,delete adds
                        // current.access[modify] and current.access[delete].
                        if(m==0 && isEdit){
                            String strAccessMask = getSetting(columnMap, SETTING_EDIT_ACCESS_MASK);
                            if (strAccessMask != null) {
                                StringTokenizer st = new StringTokenizer(strAccessMask, ",");
                                while(st.hasMoreTokens()) {
                                    String currentElement = "current.access[" + st.nextToken().trim() + "]";
                                    if (!businessObjectSelects.contains(currentElement)) {
                                        businessObjectSelects.addElement(currentElement);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure in the ordinary group aborts the whole call. For the root
                        // group, the column instead gets a placeholder inserted at index 0 (false
                        // for checkboxes), so the root row still has a value in its slot.
                        if (iFlag==0){
                            throw new FrameworkException(e.toString());
                        }
                        Vector tempVec1 = new Vector(1);
                        tempVec1.add("");
                        MapList tempVecList = new MapList(1);
                        tempVecList.add("");
                        if (columnType.equalsIgnoreCase(COLUMNTYPE_FILE))
                        {
                            if (fileMaps[i] == null)
                            {
                                fileMaps[i]     = tempVec1;
                            }
                            else
                            {
                                fileMaps[i].add(0,"");
                            }
                        }
                        else if (columnType.equals(COLUMNTYPE_PROGRAM)
                                 || columnType.equals(COLUMNTYPE_PROGRAM_HTML_OUTPUT))
                        {
                            if (programMaps[i] == null)
                            {
                                programMaps[i]   = tempVec1;
                            }
                            else
                            {
                                programMaps[i].add(0,"");
                            }
                        }
                        else if (columnType.equalsIgnoreCase(COLUMNTYPE_IMAGE))
                        {
                            if (imageMaps[i] == null)
                            {
                                imageMaps[i]     = tempVec1;
                            }
                            else
                            {
                                imageMaps[i].add(0,"");
                            }
                        }
                        else if (columnType.equals(COLUMNTYPE_CHECKBOX))
                        {
                            tempVec1.clear();
                            tempVec1.add("false");
                            if (checkboxMaps[i] == null)
                            {
                                checkboxMaps[i]  = tempVec1;
                            }
                            else
                            {
                                checkboxMaps[i].add(0,"false");
                            }
                        }
                        String showTypeIcon             = getSetting(columnMap, "Show Type Icon");
                        String showAlternateIcon        = getSetting(columnMap, "Show Alternate Icon");
                        String iconProgram        = getSetting(columnMap, "Type Icon Program");
                        String iconMethod         = getSetting(columnMap, "Type Icon Function");
                        // && binds tighter than ||, so the icon slot gets a placeholder when Show
                        // Type Icon is true, or when Show Alternate Icon is true and both icon
                        // settings are set.
                        if (showTypeIcon.equalsIgnoreCase(TRUE)
                            || showAlternateIcon.equalsIgnoreCase(TRUE)
                            && (iconProgram.length() > 0 && iconMethod.length() > 0))
                        {
                            if (iconsMaps[i] == null)
                            {
                                iconsMaps[i]     = tempVecList;
                            }
                            else
                            {
                                iconsMaps[i].add(0,"");
                            }
                        }
                    }
                }
                // Added the "type" select to the businessObjectSelects to populate the icon column
                if (businessObjectSelects.size()>0 && !businessObjectSelects.contains(SELECT_TYPE))
                {
                    // The type select is added to every non-empty fetch, so each fetched object
                    // also carries its type.
                    businessObjectSelects.addElement(SELECT_TYPE);
                }

                if (businessObjectSelects.size() > 0)
                {
                    // idArray follows the order of mapList, so element i of the fetched list
                    // belongs to row i. Any Alternate OID left from an earlier call is removed
                    // here and set again in the second pass.
                    String[] idArray    = new String[mapList.size()];
                    for (int i = 0; i < mapList.size(); i++)
                    {
                        Map hashMapObject  = (Map) mapList.get(i);
                        idArray[i]   = (String) hashMapObject.get("id");
                        if(hashMapObject.containsKey("Alternate OID")){
                            hashMapObject.remove("Alternate OID");
                        }
                    }

                    if (mapList.size() > 0)
                    {
                        // The attributes of the first row's object decide which textarea columns
                        // are rich text. Any failure leaves the map empty, so no column is
                        // flagged.
                        String buID = (String) ((Map)mapList.get(0)).get("id");
                        HashMap loadBOList = new HashMap();
                        try {
                            DomainObject domObject =new DomainObject(buID);
                            loadBOList  = (HashMap) FrameworkUtil.toMap(context, domObject.getAttributes(context, true).getAttributes());
                        }catch (Exception e){}

                        // add the rich text selectables for textarea columns
                        for(int j = 0; j < columns.size(); j ++)
                        {
                            HashMap hmColumn = (HashMap) columns.get(j);
                            if (getSetting(hmColumn, SETTING_COLUMNTYPE).equals(COLUMNTYPE_BUSINESSOBJECT))
                            {
                                String strExpnBusinessobject = getBusinessObjectSelect(hmColumn);
                                // For a description column, attribute[description_RTE].value is
                                // always selected. The column is flagged isRTEField only when the
                                // first object has a description_RTE attribute; other textarea
                                // attribute columns look for <attr>_RTE.
                                if("textarea".equals(getSetting(hmColumn, "Input Type"))){
                                    if (strExpnBusinessobject.equals("description"))
                                    {
                                        String key = "attribute[description_RTE].value";
                                        businessObjectSelects.addElement(key);
                                        if(loadBOList.containsKey("description_RTE")){
                                            hmColumn.put("RTE Expression",key);
                                            hmColumn.put("isRTEField", "true");
                                        }
                                    }else if(!"empty".equalsIgnoreCase(strExpnBusinessobject)){
                                        String businessUnitRTESelect = getRTESelect(context, strExpnBusinessobject);
                                        try{
                                            String strAttributeNameFromSelect =UOMUtil.getAttrNameFromSelect(strExpnBusinessobject);
                                            if (loadBOList.containsKey(strAttributeNameFromSelect+"_RTE")){
                                                hmColumn.put("isRTEField", "true");
                                                hmColumn.put("RTE Expression", businessUnitRTESelect);
                                            }
                                        }catch (Exception e){}
                                        businessObjectSelects.addElement(businessUnitRTESelect);
                                    }
                                }
                            }
                        }
                    }

                    // When access display is enabled, read access is fetched with the other
                    // selects so rows can be marked objReadAccess.
                    if(isShowAccessEnabled(context)){
                        businessObjectSelects.add("current.access[read]");
                    }
                    // The ordinary group's data goes to businessObjectList and the root group's to
                    // rootBusinessObjectList. They are merged after this pass.
                    if (iFlag==0){
                        businessObjectList   = BusinessObject.getSelectBusinessObjectData(context,
                                                                                           idArray,
                                                                                           businessObjectSelects);
                    }else{
                        rootBusinessObjectList = BusinessObject.getSelectBusinessObjectData(context,
                                idArray,
                                businessObjectSelects);
                    }
                }

                // for relationships, fetch the relationship data
                if (relationshipSelects.size()>0) {
                    // relationMapObject records, for each row index, the relationship id or BLANK.
                    // It is declared outside the group loop, so the second group adds to the same
                    // map.
                    Vector relIdVect            = new Vector();
                    Vector bs            = new Vector();
                    for (int k = 0; k < mapList.size(); k ++)
                    {
                        Map relationshipMap     = (Map) mapList.get(k);
                        String relId    = (String) relationshipMap.get(SELECT_RELATIONSHIP);
                        String id     = (String) relationshipMap.get(SELECT_ID);
                        // Only rows whose id looks like an object id are collected. They are used
                        // for a fetch that only gathers read access.
                        if (UIUtil.isNotNullAndNotEmpty(id) && FrameworkUtil.isObjectId(context,id)) {
                            bs.add((String) relationshipMap.get(SELECT_ID));
                        }
                        if (relId != null &&  !"".equals(relId) && !"null".equals(relId)){
                            relIdVect.add(relId);
                            relationMapObject.put(String.valueOf(k),relId);
                        } else {
                           relationMapObject.put(String.valueOf(k),"BLANK");
                        }

                    }
                    String[] idArray = (String[]) relIdVect.toArray(new String[0]);
                    String[] ids = (String[]) bs.toArray(new String[0]);
                    if (iFlag==0){
                        relationshipList = Relationship.getSelectRelationshipData(context, idArray, relationshipSelects);
                        // For ordinary rows, an empty Hashtable is inserted at each BLANK index so
                        // the fetched list lines up with the rows. Example: relationship ids r1,
                        // none and r2 fetch [r1, r2], which becomes [r1, {}, r2].
                        for(int i = 0;i<relationMapObject.size();i++ ){
                            if("BLANK".equals(relationMapObject.get(String.valueOf(i)))){
                                relationshipList.insertElementAt(new Hashtable(),i) ;
                            }
                        }
                        relationList = null;
                    }else if(idArray.length > 0){
                        relationList = Relationship.getSelectRelationshipData(context, idArray, relationshipSelects);
                    } else{
                        Hashtable blankRel = new Hashtable();
                        relationList =  new RelationshipWithSelectList();
                        relationList.addElement(blankRel);
                    }
                    // read access data is needed even when no business object selects were given
                    if(isShowAccessEnabled(context)&& businessObjectSelects.size() <= 0 && ids.length > 0){
                        // When access display is on but no business object selects were made, the
                        // objects are fetched just to get current.access[read]. The select is
                        // added only when the rows are not already marked.
                        if(mapList.size() > 0 && !((Map)mapList.get(0)).containsKey("objReadAccess")){
                            businessObjectSelects.add("current.access[read]");
                        }
                        if (iFlag==0){
                            businessObjectList   = BusinessObject.getSelectBusinessObjectData(context, ids, businessObjectSelects);
                        }else{                        
                            rootBusinessObjectList = BusinessObject.getSelectBusinessObjectData(context, ids, businessObjectSelects);
                        }
                    }
                }

                // Rows get objReadAccess from the fetched data, plus RowEditable readonly in an
                // edited flat table when read access is FALSE.
                if(isShowAccessEnabled(context) && (businessObjectSelects.size()>0 || relationshipSelects.size()>0) && (businessObjectList!=null || rootBusinessObjectList!=null) ){
                    addObjReadAccessInfo(context, (iFlag==0)?businessObjectList:rootBusinessObjectList, mapList, isTable, isEdit);
                }
            }
            // merge the data of the root node with the data of the other objects
            if(businessObjectList==null){
                // The root group's data is placed at index 0 of the ordinary lists, so index 0
                // matches the root row once it is put back at the front of objectList.
                businessObjectList = rootBusinessObjectList;
            }else if(rootBusinessObjectList!=null){
                businessObjectList.add(0,rootBusinessObjectList.getElement(0) );
            }
            // Relationship data is merged the same way, with the root entry first.
            if(relationshipList==null){
                relationshipList = relationList;
            }else if(relationList!=null){
                relationshipList.add(0,relationList.elementAt(0) );
            }

            // second pass: get the values of the program, image, file and checkbox columns
            for(int m=0;m<total;m++){
                // The second pass picks the groups in the same order as the first. iFlag is again
                // 1 for the root group.
                int iFlag = 0;
                MapList objectList1 = new MapList();
                MapList mapList;
                if(m==0 && (total==2 || (total==1&& iRoot==0) )){
                    mapList = objectList;
                }else{
                    mapList = rootMapList;
                    iFlag = 1;
                }
                // accessFiltered: some objects are not readable; readFlag: there are objects to evaluate
                int accessFiltered = 0;
                // readFlag 1 means programs run. accessFiltered 1 means the rows are only partly
                // readable and programs receive just the readable rows.
                int readFlag = mapList.size() > 0 ? 1 : 0;
                tempMap.put("objectList",mapList);
                if(isShowAccessEnabled(context) && (businessObjectSelects.size()>0 || relationshipSelects.size()>0)){
                    // When access display is on, unreadable rows are dropped from the list handed
                    // to programs. readFlag drops to 0, skipping every program, when no row is
                    // readable.
                    objectList1  = getObjectWithReadAccess(context, mapList);
                    accessFiltered = objectList1.size()!=mapList.size()?1:0;
                    if ( accessFiltered!=0){
                        tempMap.put("objectList", objectList1);
                    }
                    readFlag = (accessFiltered != 0 && objectList1.size() <= 0) ? 0 : 1;
                }

                for (int k = 0; k < columns.size(); k ++)
                {
                    HashMap columnMap       = (HashMap) columns.get(k);
                    String columnType            = getSetting(columnMap, SETTING_COLUMNTYPE);
                    try {
                        // For UOM display columns, the Image Size setting is ignored so the
                        // default image format applies.
                        String iSizeSetting = getSetting(columnMap, SETTING_IMAGE_SIZE);
                        if(isAssociatedWithDimension(columnMap)&& !isAlphanumericField(columnMap))
                        {
                            iSizeSetting = "";
                        }                                        
                        // In ImageOnly mode the thumbnailFormat setting, when present, takes over
                        // from Image Size.
                        if("ImageOnly".equalsIgnoreCase((String)paramList.get("sbImages"))){
                            iSizeSetting = UIUtil.isNotNullAndNotEmpty(getSetting(columnMap, "thumbnailFormat")) ? getSetting(columnMap, "thumbnailFormat"): getSetting(columnMap, SETTING_IMAGE_SIZE);
                        }                    
                        // The image format falls back to format_mxSmallImage when it is null,
                        // empty or the text null.
                        if((iSizeSetting==null) || (iSizeSetting.equals("null")) || (iSizeSetting.equals("")))
                        {
                            iSizeSetting = "format_mxSmallImage";
                        }
                        String dFieldType            = getSetting(columnMap, SETTING_FIELD_TYPE);

                        // skip the columns which are not exportable
                        if((strExportFormat.equals("CSV") || strExportFormat.equals("Text")) && !isColumnExport(columnMap))
                        {
                            // In a CSV or Text export, columns that are not exportable run no
                            // programs, and their slots stay null.
                            continue;
                        }
                        // The href passed to programs is the column's href after parseHREF with
                        // its registered suite.
                        tempMap.put("columnMap", columnMap);
                        tempMap.put("format", iSizeSetting);
                        tempMap.put("href",UINavigatorUtil.parseHREF(context, getHRef(columnMap), getSetting(columnMap, SETTING_REGISTERED_SUITE)));

                        // The Style Column setting is stored only during the first group's
                        // iteration, one per column.
                        if(m==0){
                            String styleColumn = getSetting(columnMap, "Style Column");
                            StringList styleColumnList = new StringList();
                            if(styleColumn != null){
                                styleColumnList.add(0, styleColumn);
                            }else{
                                styleColumnList.add(0, "");
                            }
                            ((Object[]) styleColumnMaps)[k] = styleColumnList;
                        }
                        String styleProgram = getSetting(columnMap, "Style Program");
                        String styleFunction = getSetting(columnMap, "Style Function");
                        StringList styleCellList = new StringList();
                        // The style program runs only when some rows are readable and both style
                        // settings are set. Any Throwable it raises aborts the call.
                        if(readFlag==1 && styleProgram.length() > 0 && styleFunction.length() > 0){
                            try{
                                if (styleProgram.startsWith("local:")) {
                                    styleCellList = (StringList) JPO.invokeLocal(context, styleProgram.substring(6), null,
                                            styleFunction, JPO.packArgs(tempMap), StringList.class);
                                }else{
                                    styleCellList = (StringList) JPO.invoke(context, styleProgram, null,
                                            styleFunction, JPO.packArgs(tempMap), StringList.class);
                                }
                            }catch(Throwable t){
                                throw new FrameworkException(t.toString());
                            }
                        }
                        // When both groups exist, the root's first value is inserted at index 0 of
                        // the slot the ordinary rows filled, or the root's whole list is taken
                        // when the slot is empty. The file, program, image, checkbox and icon
                        // slots below merge the same way.
                        if (iFlag != 0 && total != 1)
                        {
                            if (styleCellMaps[k] != null && !styleCellMaps[k].isEmpty())
                            {
                                if(styleCellList != null){
                                    styleCellMaps[k].add(0, styleCellList.elementAt(0));
                                }else{
                                    styleCellMaps[k].add(0, "");
                                }
                            }
                            else
                            {
                                ((Object[]) styleCellMaps)[k] = styleCellList;
                            }
                        }else{
                            ((Object[]) styleCellMaps)[k] = styleCellList;
                        }

                        if (columnType.equalsIgnoreCase(COLUMNTYPE_FILE))
                        {
                            Vector fileNamesList = null;

                            if (readFlag==1)
                            {
                                fileNamesList = getQuickFileAccessData(context, tempMap);
                            }
                            // With access filtering, a missing file result becomes an empty
                            // Vector, not null.
                            if(accessFiltered != 0)
                            {
                                fileNamesList = fileNamesList == null?(new Vector(mapList.size())) :fileNamesList;
                            }
                            if (iFlag != 0 && total != 1)
                            {
                                if (fileMaps[k] != null && !fileMaps[k].isEmpty())
                                {   
                                    if(fileNamesList!=null){
                                        fileMaps[k].add(0,fileNamesList.elementAt(0));
                                    }
                                    else{
                                        fileMaps[k].add(0,"");
                                    }
                                }
                                else
                                {
                                    fileMaps[k] = fileNamesList;
                                }
                            }else{
                                fileMaps[k] = fileNamesList;
                            }
                        }
                        else if ( columnType.equals(COLUMNTYPE_PROGRAM)
                                 ||  columnType.equals(COLUMNTYPE_PROGRAM_HTML_OUTPUT))
                        {
                            String programName        = getSetting(columnMap, SETTING_PROGRAM);
                            String functionName       = getSetting(columnMap, SETTING_PROGRAM_METHOD);

                            Vector programReturnList = null;
                            // The program runs only when some rows are readable and both program
                            // settings are set. Otherwise every row gets an empty placeholder.
                            if (programName.length() > 0 && functionName.length() > 0)
                            {
                                try
                                {
                                    if (readFlag==1)
                                    {
                                        if (programName.startsWith("local:")) {
                                            programReturnList  = (Vector) JPO.invokeLocal(context,
                                                                      programName.substring(6),
                                                                      null,
                                                                      functionName,
                                                                      JPO.packArgs(tempMap),
                                                                      Vector.class);
                                        }else{
                                            programReturnList  = (Vector) JPO.invoke(context,
                                                                      programName,
                                                                      null,
                                                                      functionName,
                                                                      JPO.packArgs(tempMap),
                                                                      Vector.class);
                                        }
                                    }
                                    // Plain program results that are not maps are wrapped as
                                    // ActualValue/DisplayValue maps, with null becoming empty.
                                    // programHTMLOutput results are left as the program returned
                                    // them.
                                    if(columnType.equals("program")){
                                        if(programReturnList != null){
                                            for(int j = 0; j< programReturnList.size(); j++){
                                                Object obj = programReturnList.get(j);
                                                if(!(obj instanceof HashMap)){
                                                    HashMap map = new HashMap();
                                                    map.put("ActualValue",((obj == null)?"":obj));
                                                    map.put("DisplayValue",((obj == null)?"":obj));
                                                    programReturnList.set(j,map);
                                                }
                                            }
                                        }else{
                                            // A null result for a plain program column becomes one
                                            // empty value map per row passed to the program: only
                                            // the readable rows when access filtering applied.
                                            int size = accessFiltered != 0 ? objectList1.size() : mapList.size();
                                            programReturnList = new Vector(size);
                                            for(int n=0; n<size; n++){
                                                if(columnType.equals("program")){
                                                    HashMap map = new HashMap();
                                                    map.put("ActualValue","");
                                                    map.put("DisplayValue","");
                                                    programReturnList.add(map);
                                                } else {
                                                    programReturnList.add("");
                                                }
                                            }
                                        }
                                    }

                                }
                                catch (Throwable t)
                                {
                                    throw new FrameworkException(t.toString());
                                }
                            } else {
                                // Without both program settings, each row gets an empty value: a
                                // value map for program columns and an empty string for
                                // programHTMLOutput.
                                int size = accessFiltered != 0 ? objectList1.size() : mapList.size();
                                programReturnList = new Vector(size);
                                for(int n=0; n<size; n++){
                                    if(columnType.equals("program")){
                                        HashMap map = new HashMap();
                                        map.put("ActualValue","");
                                        map.put("DisplayValue","");
                                        programReturnList.add(map);
                                    } else {
                                        programReturnList.add("");
                                    }
                                }
                            }
                            if (iFlag != 0 && total != 1)
                            {
                                if (programMaps[k] != null && !programMaps[k].isEmpty())
                                {
                                    if(programReturnList!=null){
                                        programMaps[k].add(0,programReturnList.elementAt(0));
                                    }
                                    else{
                                        programMaps[k].add(0,"");
                                    }
                                }
                                else
                                {
                                    programMaps[k] = programReturnList;
                                }
                            }else{
                                programMaps[k]  = programReturnList;
                            }
                        }
                        else if (columnType.equalsIgnoreCase(COLUMNTYPE_IMAGE))
                        {
                            Vector programReturnList   = null;
                            // Image columns are built through the image manager only when
                            // featureVersionCommonComponents is registered and some rows are
                            // readable. Otherwise each row gets an empty string.
                            boolean pluginInstalled = FrameworkUtil.isSuiteRegistered(context,"featureVersionCommonComponents",false,null,null);
                            Vector imageList;
                            if (readFlag==1 && pluginInstalled){
                                imageList = setImageManagerColumnHTML(context, tempMap, columnMap, programReturnList);
                            }else
                            {
                                int objectSize = accessFiltered != 0 ? objectList1.size() : mapList.size();
                                imageList = new Vector(objectSize);
                                for(int n=0; n<objectSize; n++)
                                {
                                    imageList.add("");
                                }
                            }
                            if (iFlag != 0 && total != 1)
                            {
                                if (imageMaps[k] != null && !imageMaps[k].isEmpty())
                                {
                                    if(imageList!=null){
                                        imageMaps[k].add(0,imageList.elementAt(0));
                                    }
                                    else{
                                        imageMaps[k].add(0,"");
                                    }
                                }
                                else
                                {
                                    imageMaps[k] = imageList;
                                }
                            }else{
                                imageMaps[k]  = imageList;
                            }
                        }
                        else if (columnType.equals(COLUMNTYPE_CHECKBOX))
                        {

                            String  programName     = getSetting(columnMap, "program");
                            String  functionName    = getSetting(columnMap, "function");

                            Vector programList1;
                            // Checkbox programs always run through JPO.invoke, with no local:
                            // prefix handling, and they run even when no row is readable.
                            if ( programName.length() > 0 &&  functionName.length() > 0 )
                            {
                                try
                                {
                                    programList1    =  (Vector) JPO.invoke(context,
                                                                          programName,
                                                                          null,
                                                                          functionName,
                                                                          JPO.packArgs(tempMap),
                                                                          Vector.class);
                                }
                                catch(Exception t)
                                {
                                    throw new FrameworkException(t.toString());
                                }
                            }
                            else
                            {
                                // Without a checkbox program, every row passed to programs gets
                                // true.
                                int objectSize = accessFiltered != 0 ? objectList1.size() : mapList.size();
                                programList1 = new Vector(objectSize);
                                for(int n=0; n<objectSize; n++)
                                {
                                    programList1.add("true");
                                }
                            }
                            if (iFlag != 0 && total != 1)
                            {  
                                if (checkboxMaps[k] != null && !checkboxMaps[k].isEmpty())
                                {
                                    if(programList1!=null) {
                                        checkboxMaps[k].add(0,programList1.elementAt(0));
                                    } else {
                                        checkboxMaps[k].add(0,"");
                                    }
                                }
                                else
                                {
                                    checkboxMaps[k] = programList1;
                                }
                            }else{
                                checkboxMaps[k] = programList1;
                            }
                        }
                    } catch (Exception e) {
                        // As in the first pass, a failure in the ordinary group aborts, while the
                        // root group gets a placeholder at index 0.
                        if (iFlag==0){
                            throw new FrameworkException(e.toString());
                        }
                        Vector tempVec1 = new Vector(1);
                        tempVec1.add("");
                        MapList tempVecList = new MapList(1);
                        tempVecList.add("");
                        if (columnType.equalsIgnoreCase(COLUMNTYPE_FILE))
                        {
                            if (fileMaps[k] == null)
                            {
                                fileMaps[k]     = tempVec1;
                            }
                            else
                            {
                                fileMaps[k].add(0,"");
                            }
                        }
                        else if (columnType.equals(COLUMNTYPE_PROGRAM)
                                 || columnType.equals(COLUMNTYPE_PROGRAM_HTML_OUTPUT))
                        {
                            if (programMaps[k] == null)
                            {
                                programMaps[k]   = tempVec1;
                            }
                            else
                            {
                                programMaps[k].add(0,"");
                            }
                        }
                        else if (columnType.equalsIgnoreCase(COLUMNTYPE_IMAGE))
                        {
                            if (imageMaps[k] == null)
                            {
                                imageMaps[k]     = tempVec1;
                            }
                            else
                            {
                                imageMaps[k].add(0,"");
                            }
                        }
                        else if (columnType.equals(COLUMNTYPE_CHECKBOX))
                        {
                            tempVec1.clear();
                            tempVec1.add("false");
                            if (checkboxMaps[k] == null)
                            {
                                checkboxMaps[k]  = tempVec1;
                            }
                            else
                            {
                                checkboxMaps[k].add(0,"false");
                            }
                        }
                        String showTypeIcon             = getSetting(columnMap, "Show Type Icon");
                        String showAlternateIcon        = getSetting(columnMap, "Show Alternate Icon");
                        String iconProgram        = getSetting(columnMap, "Type Icon Program");
                        String iconMethod         = getSetting(columnMap, "Type Icon Function");
                        if (showTypeIcon.equalsIgnoreCase(TRUE)
                            || showAlternateIcon.equalsIgnoreCase(TRUE)
                            && (iconProgram.length() > 0 && iconMethod.length() > 0))
                        {
                            if (iconsMaps[k] == null)
                            {
                                iconsMaps[k]     = tempVecList;
                            }
                            else
                            {
                                iconsMaps[k].add(0,"");
                            }
                        }
                    }
                }
                // The alternate OID and icon steps always work on the full group, not on the
                // access-filtered rows.
                tempMap.put("objectList",mapList);
                for (int k = 0; k < columns.size(); k ++)
                {
                    HashMap columnMap           = (HashMap) columns.get(k);

                    String showAlternateIcon        = getSetting(columnMap, "Show Alternate Icon");
                    String showTypeIcon             = getSetting(columnMap, "Show Type Icon");
                    String strAltOidSelect = getSetting(columnMap, SETTING_ALTERNATE_OID_EXPRESSION);
                    // Each row of the group gets its Alternate OID list from the fetched data. For
                    // ordinary rows the index is shifted by one when the root's data was placed
                    // first.
                    if (strAltOidSelect != null && strAltOidSelect.length()>0) {
                        for (int l = 0; l < mapList.size(); l++)
                        {
                            StringList altOIDList = null;
                            if(iFlag==0){
                                altOIDList  = businessObjectList.getElement(l + ((iRoot==1 && rootBusinessObjectList!=null)?1:0)).getSelectDataList(strAltOidSelect);
                            }else{
                                altOIDList  = rootBusinessObjectList.getElement(l).getSelectDataList(strAltOidSelect);
                            }
                            if(altOIDList == null){
                                altOIDList = new StringList();
                            }
                            Map hashMapObject  = (Map) mapList.get(l);
                            hashMapObject.put("Alternate OID", altOIDList);

                        }
                    }
                    if (showAlternateIcon.equalsIgnoreCase(TRUE) || showTypeIcon.equals(TRUE))
                    {
                        String iconProgram        = getSetting(columnMap, "Type Icon Program");
                        String iconMethod         = getSetting(columnMap, "Type Icon Function");

                        MapList programList1;
                        // When neither icon setting is given, the program and method come from the
                        // OverriddenTypeIcon property, written as program:method and split on the
                        // colon.
                        if (iconProgram.length() <= 0 && iconMethod.length() <= 0)
                        {
                            try
                            {
                                String application  = EnoviaResourceBundle.getProperty(context,
                                                        "emxFramework.UIComponents.OverriddenTypeIcon.Program");
                                if (application != null && application.length() > 0)
                                {
                                    StringList overridePrgMethod    = FrameworkUtil.split(application, ":");
                                    iconProgram   = (String) overridePrgMethod.get(0);
                                    iconMethod     = (String) overridePrgMethod.get(1);
                                }
                            }
                            catch (Exception e)
                            {
                                throw new FrameworkException(e);
                            }
                        }

                        if ( iconProgram.length() > 0 &&  iconMethod.length() > 0 )
                        {
                            try
                            {
                                programList1    =  (MapList) JPO.invoke(context,
                                                                      iconProgram,
                                                                      null,
                                                                      iconMethod,
                                                                      JPO.packArgs(tempMap),
                                                                      MapList.class);
                            }
                            catch(Exception t)
                            {
                                throw new FrameworkException(t.toString());
                            }
                        }
                        else
                        {
                            // With no icon program, each row gets an empty entry.
                            int objectSize  = mapList.size();
                            programList1 = new MapList(objectSize);
                            for(int n=0; n<objectSize; n++)
                            {
                                programList1.add("");
                            }
                        }
                        if (iFlag != 0 && total != 1)
                        {
                            if (iconsMaps[k] != null && !iconsMaps[k].isEmpty())
                            {
                                if(programList1!=null){
                                    iconsMaps[k].add(0,programList1.get(0));
                                }
                                else{
                                    iconsMaps[k].add(0,"");
                                }
                            }
                            else
                            {
                                iconsMaps[k] = programList1;
                            }
                        }else{
                            iconsMaps[k]  = programList1;
                        }
                    }
                }
            }
            // The root row is put back at the front of the caller's objectList, which matches
            // index 0 of the merged data lists.
            if(iRoot==1){
                objectList.add(0,hmTemp);
            }
        } catch (Exception e) {
            throw new FrameworkException(e.toString());
        } finally {
            // place each column's data map into a final map
            columnValuesMap.put("Program", programMaps);
            // The map is filled in the finally block, but it is returned only when no exception
            // escaped. The keys name the arrays and fetched lists built above.
            columnValuesMap.put("Checkbox", checkboxMaps);
            columnValuesMap.put("Image", imageMaps);
            columnValuesMap.put("Businessobject", businessObjectList);
            columnValuesMap.put("Relationship", relationshipList);
            columnValuesMap.put("Icons", iconsMaps);
            columnValuesMap.put("File", fileMaps);
            columnValuesMap.put("StyleCell", styleCellMaps);
            columnValuesMap.put("StyleColumn", styleColumnMaps);
        }

        return columnValuesMap;
    }
    
    protected Vector setImageManagerColumnHTML(Context context, HashMap tempMap, HashMap columnMap, Vector programReturnList) throws FrameworkException
    {
            // Asks emxImageManager for image data without HTML and builds the HTML here. Each
            // returned map yields one HTML string at the same position.
            String stPkg            = "emxImageManager";
            String strMethodName = "getImageURLs";
            try {
                // This changes the shared tempMap, so later programs in the same call also see
                // generateHTML false.
                tempMap.put("generateHTML","false");
                Vector programReturnList1   =  (Vector) JPO.invoke(context,
                        stPkg,
                        null,
                        strMethodName,
                        JPO.packArgs(tempMap),
                        Vector.class);
                
                programReturnList = new Vector(programReturnList1.size());
                HashMap paramList                      = (HashMap) tempMap.get("paramList");        
                String _target        = getSetting(columnMap, SETTING_TARGET_LOCATION);
                String _modal         = getSetting(columnMap, SETTING_POPUP_MODAL);
                String imgSrc           = getSetting(columnMap,"Image");
                String _popupSize       = getSetting(columnMap, "Popup Size");
                
                // The popup size defaults to Large.
                if (UIUtil.isNullOrEmpty(_popupSize)) {
                    _popupSize  = "Large";
                }
              
                for (int i1 = 0; i1<programReturnList1.size(); i1++) {
                    HashMap hmTemp = (HashMap)programReturnList1.get(i1);
                    // is3dImage must be exactly the string true. It chooses the two-cell layout
                    // with a 3D badge.
                    boolean b1     = "true".equals((String)hmTemp.get("is3dImage"));
                    String s1      = (String)hmTemp.get("3dImageIcon");
                    String sU  = (String)hmTemp.get("URL");
                    String sF  = (String)hmTemp.get("FileName");
                    String iU  = (String)hmTemp.get("ImageURL");
                    String iS  = (String)hmTemp.get("ImageSize");
                    String sSubType = (String)hmTemp.get("type");
                    
                    // a configured image replaces the image URL and file name
                    if (!UIUtil.isNullOrEmpty(imgSrc)) {
                        // A configured Image setting replaces both the image URL and the file name
                        // used as alt text, for every row.
                        iU  = imgSrc;
                        sF  = imgSrc;
                    }

                    StringBuffer imageHTML    = new StringBuffer();
                    // Rows with no URL get an empty string.
                    if(!UIUtil.isNullOrEmpty(sU))
                    {
                        StringBuffer openmenu = new StringBuffer();
                        String treeMenu="";
                        String treeLabel="";
                        String groupHeader= "";
                        openmenu.append("<a href='javascript:");
                        openmenu.append("emxTableColumnLinkClick(\"");
                        openmenu.append(sU);
                        openmenu.append("\",850,650,\""+_modal+"\",\""+_target+"\"");
                        openmenu.append(", \""+treeMenu+"\", \""+treeLabel+"\", \""+groupHeader+"\",\""+_popupSize+"\")'");
                        // For Document objects the anchor's onclick returns false, which keeps the
                        // href script from running on a click.
                        if(DomainConstants.TYPE_DOCUMENT.equals(sSubType)){
                            openmenu.append(" onclick='return false'>");
                        } else {
                            openmenu.append(">");
                        }
                        openmenu.append("<img border=\"0\" src=\""+ iU +"\" height=\""+iS+"\" alt=\""+XSSUtil.encodeForHTMLAttribute(context, sF)+"\"/>");
                        openmenu.append("</a>");
                                    
                        
                        // ImageOnly mode shows a bare image. Rows that are not Documents also get
                        // a viewer icon that opens the URL on click.
                        if ("ImageOnly".equals((String)paramList.get("sbImages"))){
                            imageHTML.append("<img src=\""+ iU +"\" alt=\""+XSSUtil.encodeForHTMLAttribute(context, sF)+"\"/>");
                            
                            if(!DomainConstants.TYPE_DOCUMENT.equals(sSubType)){
                                 imageHTML.append("<span class='viewer icon'");
                                 imageHTML.append(" onclick='javascript:emxTableColumnLinkClick(\"")
                                          .append(sU)
                                          .append("\",850,650,\"")
                                          .append(_modal)
                                          .append("\",\"")
                                          .append(_target)
                                          .append("\"")
                                          .append(", \"")
                                          .append(treeMenu)
                                          .append("\", \"")
                                          .append(treeLabel)
                                          .append("\", \"")
                                          .append(groupHeader)
                                          .append("\",\"")
                                          .append(_popupSize)
                                          .append("\")' />");
                            }
                            
                        } else {
                            if(!b1)
                            {
                                imageHTML.append(openmenu.toString());
                            }
                            else
                            {
                                imageHTML.append("<table height=\"100%\" border=\"0\" class=\"mx_thumbnail-image\" cellpadding=\"0\" cellspacing=\"1\">");
                                imageHTML.append("<tr>");
                                imageHTML.append("<td valign=\"top\" class=\"mx_badge-image\">");
                                imageHTML.append("<a href='javascript:'>");
                                imageHTML.append("<img border=\"0\" src=\""+ s1 +"\" class=\"mx_image-type-badge\" alt=\""+XSSUtil.encodeForHTMLAttribute(context, sF)+"\"/>");
                                imageHTML.append("</a>");
                                imageHTML.append(" </td><td valign=\"top\" class=\"mx_thumbnail-image\">");
                                imageHTML.append(openmenu.toString());
                                imageHTML.append("</td></tr></table>");
                            }
                        }
                    }
                    // add(i1, ...) keeps each HTML string at the same position as the map it came
                    // from.
                    programReturnList.add(i1, imageHTML.toString());
                }
                
           }
            catch (Exception e) 
            {
                throw new FrameworkException(e.toString());
            }
        return programReturnList;
    }


    /**
     * Determine whether Dynamic URL action is enabled for the given column
     */
    public static boolean isDynamicURLEnabled(
        Context context,
        HashMap columnMap)
        throws FrameworkException
    {

        try {
            // Returns false at the first failed check, in order: the column sets disable, the
            // property is false, the format is not alphanumeric, or the input type is neither
            // empty, textbox nor textarea.
            String strDyanamicURL      = getSetting(columnMap, SETTING_DYNAMIC_URL);

            // User has chosen not to use Dynamic URL
            if( "disable".equals(strDyanamicURL) )
               return false;

            // Only the exact property value false turns the feature off everywhere.
            String strDynamicURL        = EnoviaResourceBundle.getProperty(context, "emxFramework.DynamicURLEnabled");
            if( "false".equals(strDynamicURL) )
             return false;

            String format               = getSetting(columnMap, SETTING_FORMAT);
            if (!format.equals(FORMAT_ALPHANUMERIC))
             return false;

            String inputType               = getSetting(columnMap, "Input Type");
            if (inputType.length() > 0 && !"textbox".equals(inputType) && !"textarea".equals(inputType))
             return false;

            String columnType               = getSetting(columnMap, SETTING_COLUMNTYPE);


            // Business object and relationship columns need further checks. Program columns pass,
            // and every other column type fails.
            if (columnType.equals(COLUMNTYPE_BUSINESSOBJECT) || columnType.equals(COLUMNTYPE_RELATIONSHIP))
            {
                String businessObjectSelect        = getBusinessObjectSelect(columnMap);
                if (businessObjectSelect.length() == 0)
                {
                    businessObjectSelect = getRelationshipSelect(columnMap);
                }
                if (!businessObjectSelect.equals(""))
                {
                    // For a simple attribute select, the attribute's type and range are printed
                    // through MQL.
                    if (UOMUtil.isSimpleAttributeExpression(businessObjectSelect))
                    {

                        String attributeName = UOMUtil.getAttrNameFromSelect(businessObjectSelect);
                        AttributeType attributeType = new AttributeType(attributeName);
                        String commandStatement = "print attribute $1 select $2 $3 dump $4";
                        String statement    = MqlUtil.mqlCommand(context,
                                                                 commandStatement,
                                                                 new String[] {attributeName,
                                                                               "type",
                                                                               "range",
                                                                               "|"});
                        String dataType = "";
                        String choices = "";
                        // The dump output is split at its first |, with the data type before it
                        // and the range text after.
                        if(statement.indexOf("|") != -1)
                        {
                            dataType = statement.substring(0, statement.indexOf("|"));
                            choices  = statement.substring(statement.indexOf("|")+1, statement.length());
                        }
                        else
                        {
                            dataType    = statement;
                        }
                        // Only string attributes qualify.
                        if (!"string".equalsIgnoreCase(dataType))
                             return false;

                        // Choices supplied by a range program are allowed. Otherwise an attribute
                        // with any defined choices is refused.
                        if(choices.indexOf("program") ==-1)
                        {
                            attributeType.open(context);

                            if(attributeType.getChoices() != null)
                                return false;
                        }
                    }
                    else
                    {
                        // Check to see if it is a description.
                        String fieldName = businessObjectSelect;
                        // Selects that are not simple attributes pass only when their last segment
                        // compares equal to description, and the plain select description does.
                        int idx = businessObjectSelect.lastIndexOf(".");
                        if(idx!=-1)
                            fieldName = fieldName.substring(idx);
                        if (!"description".equalsIgnoreCase(fieldName))
                             return false;
                    }
                }
            }
            else if (columnType.equalsIgnoreCase(COLUMNTYPE_PROGRAM))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.toString());
        }

        // Reached by business object and relationship columns that passed every check, including
        // columns with no select.
        return true;
    }

    /** Determine whether the table needs to be reloaded, according to the control map. */
    public boolean isReloadTable(Context context, Map controlMap)
    {
        boolean reloadTable  = false;
        Boolean controlValue = (Boolean) controlMap.get(CONTROL_RELOAD_TABLE);
        if (controlValue != null)
        {
            reloadTable = controlValue;
        }

        return reloadTable;
    }

    /**
     * Get the maximum length of the string to show for the column; description
     * columns default to the length configured in the properties.
     * @param context
     * @param columnMap
     * @return
     */
    public static int getMaximumLength(Context context, HashMap columnMap){
        int length = 0;
        // Description columns use their Maximum Length setting, or the framework property when the
        // setting is empty or null. Other columns parse the setting directly. Any parse failure
        // gives 0.
        String retLength = getSetting(columnMap, SETTING_MAXIMUM_LENGTH);
        String businessObjectSelect = getBusinessObjectSelect(columnMap);

        if (businessObjectSelect!= null && businessObjectSelect.indexOf("description")>-1){
            if(retLength!=null && !"".equals(retLength) && !"null".equals(retLength)){
                try{
                    length = Integer.parseInt(retLength);
                }catch(Exception e){
                    length = 0;
                }
            }else{
                try{
                    String lengthStr = EnoviaResourceBundle.getProperty(context, "emxFramework.Table.Description.MaximumLength");
                    length =  Integer.parseInt(lengthStr);
                }catch(Exception e){
                    length = 0;
                }
            }
        } else {
            try{
                length =  Integer.parseInt(retLength);
            }catch(Exception e){
                length = 0;
            }
        }

        return length;
    }

    /** Determine whether the column holds numeric data that can be used for calculations.
     * @param context
     * @param columnMap
     * @return
     */
    public static boolean isColumnNumericForCalculations(Context context, HashMap columnMap){
        String format           = "";
        boolean validNumeric   = false;

        try{
            format                  = getSetting(columnMap, SETTING_FORMAT);
            String columnType       = getSetting(columnMap, SETTING_COLUMNTYPE);
            String businessObjectSelect        = "";
            String dType            = "";

            // Only business object and relationship columns have a select to inspect. Other types
            // can still qualify through a numeric format or a UOM dimension.
            if (columnType.equals(COLUMNTYPE_BUSINESSOBJECT))
            {
                businessObjectSelect   = getBusinessObjectSelect(columnMap);
            }
            else if (columnType.equals(COLUMNTYPE_RELATIONSHIP))
            {
                businessObjectSelect   = getRelationshipSelect(columnMap);
            }
            int attrIndex               = businessObjectSelect.indexOf("attribute[");
            if(attrIndex>-1)
            {
                // The attribute name lies between attribute[ and the next closing bracket.
                // Example: attribute[Cost].value gives Cost.
                String attrName     = businessObjectSelect.substring(attrIndex + ("attribute[").length(),businessObjectSelect.indexOf("]",attrIndex));
                AttributeType attributeType     = new AttributeType(attrName);
                attributeType.open(context);
                dType               = attributeType.getDataType();
                attributeType.close(context);
                // An integer or real attribute is numeric unless the format is set to something
                // other than alphanumeric or numeric. Example: a real attribute with currency
                // format is not numeric.
                validNumeric = ("integer").equalsIgnoreCase(dType) || ("real").equalsIgnoreCase(dType);
            }
            if(validNumeric) {
                if ((format!=null && !"".equals(format)) && !format.equalsIgnoreCase(FORMAT_ALPHANUMERIC) && !"numeric".equalsIgnoreCase(format)) {
                    validNumeric = false;
                }
            }  else if ("numeric".equalsIgnoreCase(format)){
                validNumeric = true;
            }
            // Unit Of Measure columns are always numeric
            if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)) {
                // UOM display columns are always numeric. Any exception leaves the value reached
                // so far, which is false unless already set.
                validNumeric = true;
            }
        } catch(Exception e){
        }
        return validNumeric;
    }

    /** Get Date millisecond value
     *
     *  @param displayDateValue: the date to display
     *  @param columnMap: the column definition
     *  @param request: Map containing the locale
     *  @param numberOfLines: the time zone offset
     *  @return Map - Contains the Date to display and the Millisecond value of Date
     */
    public Map getLzDate(Context context, String displayDateValue, HashMap columnMap, HashMap request, String numberOfLines) throws FrameworkException
    {
        Map mapTmp = new HashMap();
        try {
            String dateToDisplay   = "";
            String millisecondDate = "";
            long lzDate    = 0;
            String lzDateStr = displayDateValue;
            // The user's date format preference must be an integer code, because it is parsed
            // below.
            String dateFormat          = PersonUtil.getPreferenceDateFormatString(context);
            String displayTime    = PersonUtil.getPreferenceDisplayTime(context);
            Locale dateLocale            = (Locale)request.get("localeObj");
            String time      = getSetting(columnMap, "Display Time");
            // For UOM display columns, the Display Time setting is ignored and the user preference
            // applies.
            if(isAssociatedWithDimension(columnMap)&& !isAlphanumericField(columnMap))
            {
                time = "";
            }
            String strFormat    = getSetting(columnMap, "Display Format");
            // numberOfLines is parsed as a double and used as the time zone offset for both
            // formatting and the millisecond value.
            double offset               = new Double(numberOfLines).doubleValue();
            // Display Format overrides the preferred date format except on UOM display columns.
            if(strFormat != null && strFormat.length() > 0 && (!isAssociatedWithDimension(columnMap) || isAlphanumericField(columnMap)))
            {
                dateFormat  = strFormat.trim();
            }
            // Display Time overrides the preference only when it is exactly true or false in any
            // case. Any other value falls back to the user's display-time preference.
            if (time == null || time.trim().length() == 0 || (!(time.equalsIgnoreCase(TRUE)) && !(time.equalsIgnoreCase(FALSE))))
            {
                time        = displayTime;
            }
            boolean useTime               = !(time.equalsIgnoreCase(FALSE)) ? true : false;
            // A date format that is not an integer throws NumberFormatException, which is rethrown
            // as FrameworkException.
            int intDateFormat               = new Integer(dateFormat).intValue();

            dateToDisplay = eMatrixDateFormat.getFormattedDisplayDateTime(context, lzDateStr, useTime, intDateFormat, offset, dateLocale);
            // The millisecond value is worked out from the formatted display text, not from the
            // input value.
            lzDate = DateUtil.getMilliseconds(context, dateToDisplay, intDateFormat, offset, dateLocale);
            millisecondDate = new Long(lzDate).toString();
            mapTmp.put("value", dateToDisplay);
            mapTmp.put("msValue",millisecondDate);
        }
        catch(NumberFormatException dE)
        {

            throw new FrameworkException(dE);

        }
        catch(FrameworkException ex)
        {
            throw ex;
        }
        return mapTmp;
    }

    /**Determine if the Table has at least one column eligible for calculations
     * @param context
     * @param columnTableData
     * @return
     */
    public static boolean hasNumericColumnForCalculations(Context context, HashMap columnTableData){

        HashMap columnMap   = null;
        MapList columns             = getColumns(columnTableData);
        boolean flag       = false;

        // Stops at the first numeric column. A table with no columns gives false.
        for(int k = 0; k < columns.size(); k ++)
        {
            columnMap                   = (HashMap) columns.get(k);
            flag                        = isColumnNumericForCalculations(context, columnMap);
            if(flag == true) break;
        }
        return flag;
    }

    /** Determine whether the auto filter applies to the given column. */
    public boolean isAutoFilterColumn(Context context, HashMap columnMap){
        try {
            boolean returnBoolean = false;
            int count = 0;
            int attributeCount = 0;
            int requirdBlock = 0;
            // gets the column expression business object and relationship
            String businessObjectExpression = getValue(columnMap,"expression_businessobject");
            String relationshipExpression = getValue(columnMap,"expression_relationship");
            String originalSelectable = "";
            // The relationship expression takes precedence over the business object expression.
            if (relationshipExpression.equals("")) {
                originalSelectable = businessObjectExpression;
            } else {
                originalSelectable = relationshipExpression;
            }
            String originalSelectableTest = "";
            String selectable = "";
            if (originalSelectable.indexOf("attribute[") > -1) {
                //splitting the selectable to get the attributename
                originalSelectableTest = originalSelectable.substring(originalSelectable.indexOf("attribute["), originalSelectable.length());
                // The attribute name is taken from between the first attribute[ and the next
                // closing bracket. Example: attribute[Weight].value gives Weight.
                String attributeName = originalSelectableTest.substring(originalSelectableTest.indexOf("[") + 1, originalSelectableTest.indexOf("]"));
                //getting aliasname for the attribute
                String attrAlias = FrameworkUtil.getAliasForAdmin(context, "attribute", attributeName, true);
                
                boolean checkExclusionAttributeList = false;
                // Inclusion and exclusion are tested against the attribute's alias, not its name.
                checkExclusionAttributeList = autoFilterAttributeInclusionList.contains(attrAlias) ? true : false;
                if (checkExclusionAttributeList) {
                    count = 1;
                }

                checkExclusionAttributeList = autoFilterAttributeExclusionList.contains(attrAlias) ? true : false;
                if (checkExclusionAttributeList) {
                    attributeCount = 1;
                }

                selectable = attributeName;

                // An attribute not on the exclusion list qualifies when it has choices.
                if (selectable != null && !(attributeCount > 0)) {
                    AttributeType attr = new AttributeType(selectable);
                    attr.open(context);
                    if(attr.getChoices() != null)
                        returnBoolean = true;
                }
            } else {
                selectable = originalSelectable;
                //comparing with the list of pre defined selectables
                boolean checkSelectableList = false;
                // Selects that are not attributes qualify only when listed in the basic inclusion
                // list.
                checkSelectableList = autoFilterBasicInclusionList.contains(selectable) ? true : false;
                if (checkSelectableList) {
                    requirdBlock = 1;
                }
            }
            // An included attribute qualifies unless it is also excluded. An attribute that is not
            // listed keeps its result from the choices test.
            if (requirdBlock != 0) {
                returnBoolean = true;
            }
            else if(count != 0){
                returnBoolean = true;
                
                if(attributeCount != 0){
                   returnBoolean = false;  
                }
            }
            
            return returnBoolean;
            
        } catch (Exception ex) {
            // Any failure, such as unset static lists or a missing attribute, counts as no auto
            // filter.
            return false;
        }
    }

    /**
     * @param columnMap
     * @return boolean - whether the column is associated with a Unit of Measure dimension
     */
    public static boolean isAssociatedWithDimension(HashMap columnMap) {
        String associatedWithUOM ="false";
        boolean result = false;
        // This reads the column map's own AssociatedWithUOM entry, not a setting. Only the exact
        // string true counts.
        associatedWithUOM = (String) columnMap.get(UOM_ASSOCIATEDWITHUOM);
        if ( "true".equals(associatedWithUOM)){
             result = true;
        }
        return result;
    }
    public static boolean isAlphanumericField(HashMap columnMap) {
        // Only the exact lowercase format alphanumeric counts.
        if (FORMAT_ALPHANUMERIC.equals(getSetting(columnMap, SETTING_FORMAT))) {
            return true;
        }
        return false;
    }

    //==============================================================================
    // FUNCTION(S)
    //==============================================================================

    /** Hook called when the table data changes; does nothing here. */
    protected void updateControlMap(HashMap tableData)
    {
    }

    /** Sort the object list according to the columnName and direction parameters. */
    public void sortObjects(Context context, String tableName)
        throws FrameworkException
    {
        // Sorts the filtered list when there is one, otherwise the full object list.
        sortObjects(context, tableName, getFilteredObjectList(getTableData(tableName)));
    }

    /** Sort the object list according to the columnName and direction parameters. */
    public void sortObjects(Context context, String tableName, MapList objectList)
        throws FrameworkException
    {
        // Sorts each row's children list first. Then, for each sort column, it makes sure every
        // row holds a sortable value under the column's name, fetching or computing any that are
        // missing. Finally it sorts with MapList.sortStructure using comma-joined sort types and
        // programs. Index and argument errors are reported with the translated sort message.
        String errorStr = "";
        try {

             // This English message is the text of the FrameworkException thrown for index and
             // argument errors.
             errorStr = EnoviaResourceBundle.getProperty(context,
                                           "emxFrameworkStringResource",
                                           new Locale("en"),
                                           "emxFramework.SortColumnLevel.Msg");
            //get the objectList
            HashMap tableData               = getTableData(tableName);
            MapList columns                         = UITableCommon.getColumns(tableData);
            HashMap paramMap                        = getRequestMap(tableData);
            String languageStr                  = (String) paramMap.get("languageStr");
            String accessNoAccess = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                     context.getSession().getLocale(), "emxFramework.Access.NoAccess");
            boolean isTable = "table".equalsIgnoreCase((String)paramMap.get("uiType"))? true:false;
            boolean isEdit = Boolean.parseBoolean((String)paramMap.get("flatTableEditMode"));
            // add the "level" key for the table flat view and sort the children
           for(int m = 0 ; objectList != null && m<objectList.size(); m++){
                // In flat tables, rows without a level get level 0.
                Map hmObject = (Map) objectList.get(m);
                if(isTable && (hmObject.get("level")  ==null)){
                   hmObject.put("level","0");
                }
                // Any children MapList on a row is sorted first by a recursive call that uses the
                // same table's settings.
                MapList relatedObjectList = (MapList) hmObject.get("children");
                if(relatedObjectList!=null){
                    sortObjects(context, tableName, relatedObjectList);
                }
            }
            String tblName     = getCurrentTableName(context,tableName);
            Boolean userTable = false;
            // userTable is computed for the current table name once and stored in the request map
            // as a Boolean.
            if ((paramMap.get(PARAM_USER_TABLE))==null){
                   userTable  =  isUserTable(context,tblName);
                   paramMap.put(PARAM_USER_TABLE, userTable.booleanValue());
             }else{
                  userTable = (Boolean) paramMap.get(PARAM_USER_TABLE);
            }
            HashMap controlMap              = getControlMap(tableData);
            HashMap columnMap               = new HashMap();
            String columnName                      = "";
            String sortDirection                   = "";

            String multiColumnSort      = (String) paramMap.get(UITableCommon.PARAM_MULTI_COLUMN_SORT);
            String columnSort                      = (String) controlMap.get(CONTROL_SORT_COLUMN_NAME);
            String directionSort                   = (String) controlMap.get(CONTROL_SORT_DIRECTION);
            String sortTypes                    = "";
            String sortPrograms                 = "";

            String uiType = (String)paramMap.get("uiType");

            // A user table takes its sort columns and directions from the custom request keys.
            // When the column key is missing, both become empty and nothing is sorted.
            if(userTable){
                columnSort =(String)paramMap.get(PARAM_CUSTOM_SORT_COLUMN_NAME);
                directionSort =(String)paramMap.get(PARAM_CUSTOM_SORT_DIRECTION);
                if(columnSort==null){
                    columnSort = "";
                    directionSort="";
                }
            }
            if(TRUE.equals((String)controlMap.get(CONTROL_HAS_GROUPBY))){
                String groupColumnName = (String)controlMap.get(GROUPBY_COLUMNNAME);
               StringList sortList = FrameworkUtil.split(columnSort,",");
               StringList directionList = FrameworkUtil.split(directionSort,",");
                // Example: sort columns Owner,Date with directions ascending,descending and group
                // column Owner become Date and descending. A direction is removed only when both
                // lists have the same length.
                if(sortList!=null && sortList.contains(groupColumnName)){
                    int index = sortList.indexOf(groupColumnName); 
                    if(directionList!=null && sortList.size() == directionList.size())
                        directionList.remove(index);
                    sortList.remove(index);
                    columnSort = FrameworkUtil.join(sortList,",");
                    directionSort = FrameworkUtil.join(directionList,",");                    
                }
            }
            StringTokenizer sortStr = new StringTokenizer(columnSort, ",");
            StringTokenizer dirStr = new StringTokenizer(directionSort, ",");
            int sortStrTotal    = sortStr.countTokens();
            int dirStrTotal     = dirStr.countTokens();

            // With multi-column sort off, only the first column and its direction are kept,
            // defaulting the direction to ascending.
            if(FALSE.equals(multiColumnSort) && sortStrTotal>1){
                String sColsort = sortStr.nextToken();
                String sColdir = "";
                if(dirStrTotal != 0) {
                  sColdir = dirStr.nextToken();
                } else {
                  sColdir = "ascending";
                }
                columnSort = sColsort;
                directionSort = sColdir;
                sortStr = new StringTokenizer(columnSort, ",");
                dirStr = new StringTokenizer(directionSort, ",");
                sortStrTotal    = sortStr.countTokens();
                dirStrTotal     = dirStr.countTokens();
            }
            // A sort column of none skips the value filling. The list is still handed to
            // sortStructure below.
            if (!"none".equalsIgnoreCase(columnSort))
            {
                while(sortStrTotal!=0){

                    //get the columnName from the sort string
                    columnName  = sortStr.nextToken();
                    // When there are fewer directions than columns, the extra columns sort
                    // ascending.
                    if(dirStrTotal>0)
                    {
                        sortDirection = dirStr.nextToken();
                    }else{
                        sortDirection = "ascending";
                    }
                    // When Column size is Zero, No need to proceed for Sort.
                    if (columns.size()==0){
                        // With no columns at all, the method returns without sorting.
                        return;
                    }
                    // get the column in the table data object with the specified name
                    columnMap = getColumn(context, columns, columnName,userTable);
                    // An unknown name has already resolved to the first column through getColumn's
                    // fallback.
                    if (columnMap == null || columnMap.size() == 0)
                    {
                        String columnSortExceptionMessage = EnoviaResourceBundle.getProperty(context, 
								"emxFrameworkStringResource", new Locale("en"),
								"emxFramework.Sort.Exception");
                        throw new MatrixException(columnSortExceptionMessage);
                    }

                    //creating a vector to store the objects the size of objectList
                    Vector sortableVector = new Vector(objectList.size());
                    // set the type of sort and program, if any, to pass in the MapList call
                    String sortType    = UITableCommon.getSetting(columnMap, UITableCommon.SETTING_SORT_TYPE);
                    if ("".equals(sortType)) {
                      sortType = UITableCommon.SORTTYPE_STRING;
                    }
                    String programStr      = "";
                   // alpha forces string and numeric forces real. other takes a date, integer or
                   // real Sort Type, or program when there is a Sort Program. UOM display columns
                   // otherwise sort as real. Example: other with an empty Sort Type and Sort
                   // Program P gives program with P.
                   if (UITableCommon.isSortAlpha(columnMap)) {
                        sortType  = UITableCommon.SORTTYPE_STRING;
                    }else if (UITableCommon.isSortNumeric(columnMap)) {
                        sortType  = UITableCommon.SORTTYPE_REAL;
                    }else if (UITableCommon.isSortOther(columnMap)) {
                        programStr      = getSetting(columnMap, SETTING_SORT_PROGRAM);
                        if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)) {
                            programStr = "";
                        }
                        String sortTypetemp    = UITableCommon.getSetting(columnMap, UITableCommon.SETTING_SORT_TYPE);
                        if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)) {
                            sortTypetemp = "real";
                        }
                        if ( sortTypetemp.equals(SORTTYPE_DATE) ||
                             sortTypetemp.equals(SORTTYPE_INTEGER) ||
                             sortTypetemp.equals(SORTTYPE_REAL) ) {
                              sortType = sortTypetemp;
                        } else if ( programStr.length() > 0 ) {
                              sortType = SORTTYPE_PROGRAM;
                          }
                    }else if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)){
                        sortType  = UITableCommon.SORTTYPE_REAL;
                    }
                    // none stands in for columns without a sort program, so the types and programs
                    // lists stay aligned by position with the column list.
                    String sortProgram = "".equals(programStr) ? "none" : programStr;
                    sortTypes       = sortTypes + sortType + ",";
                    sortPrograms    = sortPrograms + sortProgram + ",";

                    // check whether the values of the column are already in the object list
                    boolean isAttributeFound =false;
                    // In a flat table only the first row is checked for an existing value under
                    // the column name. Elsewhere every row must have one.
                    if(objectList!=null && objectList.size()>0 && isTable){
                        Map mapTemp     = (Map) objectList.get(0);
                        if(mapTemp!=null&&mapTemp.containsKey(columnName)) {
                            isAttributeFound=true;
                        }
                    }else{
                        for (int listCount = 0; objectList != null && listCount < objectList.size(); listCount++)
                        {
                            Map mapTemp     = (Map) objectList.get(listCount);
                            if(mapTemp==null || !(mapTemp.containsKey(columnName))) {
                                isAttributeFound=false;
                                break;
                            }
                            isAttributeFound=true;
                        }
                    }
                    String columnType = getSetting(columnMap, SETTING_COLUMNTYPE);
                    MapList readableObjectList = null;
                    boolean accessFiltered = false;
                    // For columns other than business object and relationship columns, read access
                    // is fetched when the rows are not yet marked. Unreadable rows later get the
                    // NoAccess text instead of a program value.
                    if(isShowAccessEnabled(context) && !(columnType.equalsIgnoreCase(COLUMNTYPE_BUSINESSOBJECT) || columnType.equalsIgnoreCase(COLUMNTYPE_RELATIONSHIP)) && objectList!=null && objectList.size()>0
                            && !((Map) objectList.get(0)).containsKey("objReadAccess")){
                         StringList objectListTmp = new StringList();
                         for (int i = 0; i < objectList.size(); i++)
                         {
                             String strID = (String)((Map)objectList.get(i)).get(SELECT_ID);
                             if(UIUtil.isNotNullAndNotEmpty(strID) && FrameworkUtil.isObjectId(context, strID))                 
                                 objectListTmp.add(strID);
                         }
                         
                        if ( objectListTmp.size() > 0 ) {
                              StringList objSelects1 = new StringList();
                              objSelects1.add("current.access[read]");
                              BusinessObjectWithSelectList objectListSelect = BusinessObject.getSelectBusinessObjectData(context,
                                                                                                 (String[])objectListTmp.toArray(new String[0]), objSelects1);
                              addObjReadAccessInfo(context, objectListSelect, objectList, isTable,isTable?isEdit:true);
                              readableObjectList = getObjectWithReadAccess(context, objectList);
                              // accessFiltered is true when some rows are unreadable, so the
                              // programs below receive only the readable rows.
                              accessFiltered =  readableObjectList.size()!= objectList.size();
                        }
                    }
                    if(!isAttributeFound){
                        if(columnType.equalsIgnoreCase(COLUMNTYPE_BUSINESSOBJECT)) {
                            String businessObjectSelect        = getBusinessObjectSelect(columnMap);
                            // UOM columns without a simple attribute select use the UOM Db Select
                            // that getColumnValuesMap stored on the column.
                            if(isAssociatedWithDimension(columnMap) && !UOMUtil.isSimpleAttributeExpression(businessObjectSelect) && !isAlphanumericField(columnMap)) {
                                businessObjectSelect = (String) columnMap.get("UOM Db Select");
                            }
                            StringList objectSelects    = new StringList(1);
                            objectSelects.addElement(businessObjectSelect);

                            Vector objectVector = new Vector();
                            // Rows without read access are still fetched when the select is a TNR
                            // expression.
                            boolean hasTNRExpression = UIExpression.isTNRExpression(context, businessObjectSelect);
                            for (int i = 0; i < objectList.size(); i++)
                            {
                                Map tempMap  = (Map) objectList.get(i);
                                boolean tempReadAccess = true;
                                if(UIUtil.isNotNullAndNotEmpty((String)tempMap.get("objReadAccess"))){
                                    tempReadAccess = Boolean.valueOf((String)tempMap.get("objReadAccess")).booleanValue();
                                }
                                if(tempReadAccess || hasTNRExpression) {
                                        objectVector.add((String)tempMap.get("id"));
                                }
                            }
                            BusinessObjectWithSelectList objectWithSelectList = BusinessObject.getSelectBusinessObjectData(context,
                                    (String[])objectVector.toArray(new String[0]), objectSelects);

                            HashMap requestMap        = new HashMap();
                            requestMap.put("objectList", objectList);
                            requestMap.put("paramList", paramMap);
                            requestMap.put("columnMap", columnMap);

                            // selectListCount moves forward only for rows that were fetched, so
                            // results map back to rows in order. Unreadable rows get the NoAccess
                            // text.
                            for (int listCount = 0, selectListCount = 0; listCount < objectList.size(); listCount++)
                            {
                                Map tempMap  = (Map) objectList.get(listCount);
                                boolean tempReadAccess = true;
                                if(UIUtil.isNotNullAndNotEmpty((String)tempMap.get("objReadAccess"))){
                                    tempReadAccess = Boolean.valueOf((String)tempMap.get("objReadAccess")).booleanValue();
                                }
                                if(!tempReadAccess && !hasTNRExpression){
                                    ((Map) objectList.get(listCount)).put(columnName,accessNoAccess);

                                }else{
                                    String display = getDisplayValues(context,
                                            objectWithSelectList.getElement(selectListCount++).getSelectData(businessObjectSelect),
                                            requestMap);
                                    ((Map) objectList.get(listCount)).put(columnName,display);
                                }
                            }
                        } else if(columnType.equalsIgnoreCase(COLUMNTYPE_RELATIONSHIP)) {
                            String relationshipSelect             = getRelationshipSelect(columnMap);
                            if(isAssociatedWithDimension(columnMap) && !UOMUtil.isSimpleAttributeExpression(relationshipSelect)&& !isAlphanumericField(columnMap)) {
                                relationshipSelect = (String) columnMap.get("UOM Db Select");
                            }
                            StringList relationshipSelects    = new StringList(1);
                            relationshipSelects.addElement(relationshipSelect);

                            Vector relIdVect = new Vector();
                            for (int j = 0; j < objectList.size(); j++)
                            {
                                Map tempMap  = (Map) objectList.get(j);
                                boolean tempReadAccess = true;
                                if(UIUtil.isNotNullAndNotEmpty((String)tempMap.get("objReadAccess"))){
                                    tempReadAccess = Boolean.valueOf((String)tempMap.get("objReadAccess")).booleanValue();
                                }
                                // Only readable rows with a relationship id are fetched.
                                if(tempReadAccess){
                                    String relId    = (String) ((Map) objectList.get(j)).get("id[connection]");
                                    if(relId != null && !"".equals(relId) && !"null".equals(relId)) {
                                            relIdVect.addElement(relId);
                                        }
                                }

                            }

                            RelationshipWithSelectList objectRelSelectList = Relationship.getSelectRelationshipData(context,
                                    (String[]) relIdVect.toArray(new String[0]), relationshipSelects);

                            // Unreadable rows get NoAccess, and rows without a relationship id get
                            // an empty value.
                            for (int j = 0, selectListCount = 0; j < objectList.size(); j++)
                            {
                                Map tempMap  = (Map) objectList.get(j);
                                boolean tempReadAccess = true;
                                if(UIUtil.isNotNullAndNotEmpty((String)tempMap.get("objReadAccess"))){
                                    tempReadAccess = Boolean.valueOf((String)tempMap.get("objReadAccess")).booleanValue();
                                }
                                 if(!tempReadAccess){
                                     ((Map) objectList.get(j)).put(columnName,accessNoAccess);
                                 }else{
                                     Hashtable relationshipData = new Hashtable();
                                     String rowRelId = (String) tempMap.get("id[connection]");
                                     if(rowRelId != null && !"".equals(rowRelId) && !"null".equals(rowRelId)) {
                                         try {
                                             relationshipData = ((RelationshipWithSelect)objectRelSelectList.elementAt(selectListCount++)).getRelationshipData();
                                         } catch ( Exception e ) { }
                                     }
                                     String value = "";
                                     // A multi-valued select comes back as a StringList. The
                                     // failed String cast is caught and the first value is used.
                                     if ( relationshipData.get(relationshipSelect)!=null){
                                         try{
                                             value = (String)relationshipData.get(relationshipSelect);
                                         }catch (Exception e){
                                             StringList str = (StringList)relationshipData.get(relationshipSelect);
                                             if (str!=null && str.size()>0){
                                                 value = (String)str.get(0);
                                             }
                                         }
                                     }
                                     ((Map) objectList.get(j)).put(columnName,value);
                                 }

                            }
                        }else if(columnType.equalsIgnoreCase(COLUMNTYPE_PROGRAM)
                                   || columnType.equalsIgnoreCase(COLUMNTYPE_PROGRAM_HTML_OUTPUT)
                                   || columnType.equalsIgnoreCase(COLUMNTYPE_IMAGE)){
                            String programName        = getSetting(columnMap, SETTING_PROGRAM);
                            String functionName       = getSetting(columnMap, SETTING_PROGRAM_METHOD);
                            // Image columns sort on the data returned by emxImageManager
                            // getImageURLs.
                            if(columnType.equalsIgnoreCase(COLUMNTYPE_IMAGE)){
                                programName = "emxImageManager";
                                functionName = "getImageURLs";
                            }
                            if ( programName.length() > 0 &&  functionName.length() > 0)
                            {
                                HashMap requestMap        = new HashMap();
                                String displaySize = getSetting(columnMap, SETTING_IMAGE_SIZE);
                                if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)) {
                                    displaySize = "";
                                }
                                // The image format passed to the program falls back to
                                // format_mxSmallImage, as in getColumnValuesMap.
                                if (displaySize==null || displaySize.equals("null") || displaySize.equals("")){
                                    displaySize = "format_mxSmallImage";
                                }
                                if(accessFiltered)
                                    requestMap.put("objectList", readableObjectList);
                                else
                                    requestMap.put("objectList", objectList);
                                requestMap.put("paramList", paramMap);
                                requestMap.put("columnMap", columnMap);
                                requestMap.put("format", displaySize);

                                try
                                {
                                    // The program runs only when at least one row is passed to it.
                                    if (((MapList)requestMap.get("objectList")).size()>0){
                                        if (programName.startsWith("local:")) {
                                            sortableVector    =  (Vector) JPO.invokeLocal(context,
                                                                                  programName.substring(6),
                                                                                  null,
                                                                                  functionName,
                                                                                  JPO.packArgs(requestMap),
                                                                                  Vector.class);
                                        }else{
                                            sortableVector    =  (Vector) JPO.invoke(context,
                                                                                  programName,
                                                                                  null,
                                                                                  functionName,
                                                                                  JPO.packArgs(requestMap),
                                                                                  Vector.class);
                                        }
                                    }
                                }
                                catch(Throwable t)
                                {
                                        throw new FrameworkException(t.toString());
                                }
                                if(sortableVector!=null && sortableVector.size()>0){
                                    HashMap displayNoAccess = new HashMap(2);
                                    displayNoAccess.put("ActualValue",accessNoAccess);
                                    displayNoAccess.put("DisplayValue",accessNoAccess);
                                    for(int j = 0, selectListCount = 0; j < objectList.size(); j++){
                                        Map tempMap  = (Map) objectList.get(j);
                                        boolean tempReadAccess = true;
                                        if(tempMap.get("objReadAccess") !=null){
                                            tempReadAccess = Boolean.valueOf((String)tempMap.get("objReadAccess")).booleanValue();
                                        }
                                        if(!tempReadAccess){
                                            // An unreadable row in a program column gets a value
                                            // map holding NoAccess, matching the map form of
                                            // program values. Other column types get the plain
                                            // text.
                                            if(columnType.equalsIgnoreCase(COLUMNTYPE_PROGRAM)) {
                                                tempMap.put(columnName,displayNoAccess);
                                            } else {
                                                tempMap.put(columnName,accessNoAccess);
                                            }
                                        }else{
                                            tempMap.put(columnName,sortableVector.elementAt(selectListCount++));
                                        }
                                    }
                                } else if(accessFiltered && readableObjectList.size()==0){
                                    // When no row was readable, every row gets the NoAccess text.
                                    for(int j = 0 ; j<objectList.size(); j++){
                                        ((Map) objectList.get(j)).put(columnName,accessNoAccess);
                                    }
                                }
                            }
                        }else if(columnType.equalsIgnoreCase(COLUMNTYPE_FILE)){
                            int selectListCount = 0;
                            HashMap requestMap        = new HashMap();
                            if(accessFiltered)
                                requestMap.put("objectList", readableObjectList);
                            else
                                requestMap.put("objectList", objectList);
                            requestMap.put("paramList", paramMap);
                            requestMap.put("columnMap", columnMap);
                            
                            // File columns sort on the quick file access HTML, which is empty for
                            // rows without files.
                            if(((MapList)requestMap.get("objectList")).size()>0){
                                sortableVector = getQuickFileAccessData(context, requestMap);
                            }
                            if(sortableVector!=null && sortableVector.size()>0){
                                for(int j = 0 ; j<objectList.size(); j++){
                                    Map tempMap                     = (Map) objectList.get(j);
                                    boolean tempReadAccess = true;
                                    if(tempMap.get("objReadAccess") !=null){
                                        tempReadAccess = Boolean.valueOf((String)tempMap.get("objReadAccess")).booleanValue();
                                    }
                                    if(!tempReadAccess){
                                        tempMap.put(columnName,accessNoAccess);
                                    }else{
                                        tempMap.put(columnName,sortableVector.elementAt(selectListCount++));
                                    }
                                }
                            } else if(accessFiltered && readableObjectList.size()==0){
                                for(int j = 0 ; j<objectList.size(); j++){
                                    ((Map) objectList.get(j)).put(columnName,accessNoAccess);
                                }
                            }
                        }
                    }
                    // Both counters count down together, so the directions are consumed in step
                    // with the columns.
                    dirStrTotal--;
                    sortStrTotal--;
                }
            }

            //clean up the strings before passing them to MapList
            if(sortTypes.endsWith(",")){
                // Trailing commas are trimmed so the lists match the comma-separated column names.
                sortTypes = sortTypes.substring(0,sortTypes.lastIndexOf(","));
            }
            if(sortPrograms.endsWith(",")){
                sortPrograms = sortPrograms.substring(0,sortPrograms.lastIndexOf(","));
            }
            // format comes from the last column handled in the loop.
            String format   = getSetting(columnMap, SETTING_FORMAT);
            // When the whole sort type list is just program, or the format is user, the sorted
            // list is also written back as the filtered list, if one exists.
            if(UITableCommon.SORTTYPE_PROGRAM.equals(sortTypes) || "user".equals(format) ) {

                objectList.sortStructure(context, columnSort, directionSort, sortTypes, sortPrograms);
                setSortedObjectList(tableData, objectList);
            } else {

                objectList.sortStructure(context, columnSort, directionSort, sortTypes, sortPrograms);
            }
        } catch(IndexOutOfBoundsException ioe) {
            // Index and argument errors from sorting become the translated sort message. Any other
            // failure keeps its own text.
            throw new FrameworkException(errorStr);
        }catch(IllegalArgumentException iae) {
            throw new FrameworkException(errorStr);
        }catch(Exception e) {
            throw new FrameworkException(e.toString());
        }
    }

    /** Change the ID of the objects in the object list using the old/new id map. */
    public void changeObjectIdList(Context context, HashMap tableData, Map id)
    {
        MapList objectList      = getObjectList(tableData);
        // An empty id map or empty object list leaves everything unchanged.
        if (id.size() > 0 && objectList.size() > 0)
        {
            String oldId        = "";
            for (int i = 0; i < objectList.size(); i++)
            {
                try {
                    HashMap objectMap     = (HashMap) objectList.get(i);
                    oldId       = (String) objectMap.get("id");

                    // Each row whose id is a key of the map gets the mapped new id.
                    if (id.containsKey(oldId))
                    {
                        objectMap.put("id", id.get(oldId));
                        objectList.set(i, objectMap);
                    }
                }
                catch(Exception ex)
                {
                    // Rows that are Hashtables reach this path through the ClassCastException of
                    // the HashMap cast, and get the same id replacement.
                    Hashtable objHashTable = (Hashtable)objectList.get(i);
                    oldId   = (String) objHashTable.get("id");                    
                    
                    if (id.containsKey(oldId)) 
                    {
                        objHashTable.put("id",id.get(oldId));
                        objectList.set(i, objHashTable);
                    }
                }
            }

            // The list is stored back through setObjectList, which also triggers updateControlMap.
            setObjectList(tableData, objectList);
        }
    }
    public Vector getQuickFileAccessData (Context context, HashMap requestMap)
    throws FrameworkException
    {
        // Returns one HTML string per row: a paperclip link when the object or one of its related
        // objects has a file, otherwise an empty string. An empty or null object list returns
        // null.
        HashMap columnMap               = (HashMap) requestMap.get("columnMap");
        MapList objectList              = (MapList) requestMap.get("objectList");
        HashMap paramList               = (HashMap) requestMap.get("paramList");
        Vector strFileNameVector        = null;

        boolean isHTML =  false;
        String[] objectIds = null;

        String isEdit       =  (String) paramList.get("editTableMode");
        String reportFormat = (String) paramList.get("reportFormat");

        // HTML and ExcelHTML reports get the bare paperclip icon, with no link.
        if (reportFormat != null && (reportFormat.equals("HTML") || reportFormat.equals("ExcelHTML"))) {
            isHTML = true;
        }
        try {
            if (objectList != null && objectList.size()>0)
            {
                objectIds           = new String[objectList.size()];
                strFileNameVector   = new Vector(objectList.size());

                for (int i = 0 ; i < objectList.size(); i++)
                {
                    objectIds[i]        = (String) ((Map)objectList.get(i)).get("id");
                }
            }

            boolean fromCache                   = false;
            if (objectIds != null)
            {
                StringList relationshipSelects   = null;

                // For UOM display columns the Relationship Filter setting is ignored and the
                // default property is used.
                String strQfileRelatedObjects  =getSetting(columnMap, SETTING_RELATIONSHIP_FILTER);
                if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)) {
                    strQfileRelatedObjects = null;
                }
                if ((strQfileRelatedObjects == null) || strQfileRelatedObjects.length() == 0) {
                    try {
                        strQfileRelatedObjects   = EnoviaResourceBundle.getProperty(context, "emxFramework.QuickFileAccess.RelationShips.Default");
                    } catch (Exception e) {
                        strQfileRelatedObjects   = null;
                    }
                    fromCache   = true;
                }

                StringList selects = new StringList();

                if(strQfileRelatedObjects != null && !"".equals(strQfileRelatedObjects)) {
                    relationshipSelects       = FrameworkUtil.split(strQfileRelatedObjects, ",");
                    // replace the symbolic relationship names of the default setting
                    if (fromCache && relationshipSelects != null) {
                        // Entries taken from the property carry symbolic names in brackets, which
                        // are swapped for their schema names. Example: a[sym].b becomes
                        // a[<resolved name>].b, keeping the text before the first [ and from the
                        // last ].
                        StringList schemaReplacedRel = new StringList();
                        for (int i = 0; i < relationshipSelects.size(); i++) {
                            String relationshipSchemaName   =  (String) relationshipSelects.get(i);
                            String relDefaultValue = PropertyUtil.getSchemaProperty(context,
                                             relationshipSchemaName.substring(
                                             relationshipSchemaName.indexOf("[") + 1,
                                             relationshipSchemaName.lastIndexOf("]")));

                            StringBuffer strBuffer        = new StringBuffer(128);
                            strBuffer.append(
                                relationshipSchemaName.substring(0,
                                relationshipSchemaName.indexOf("[") + 1));
                            strBuffer.append(relDefaultValue);
                            strBuffer.append(
                                relationshipSchemaName.substring(
                                relationshipSchemaName.lastIndexOf("]"),
                               relationshipSchemaName.length()));
                            schemaReplacedRel.add(strBuffer.toString());
                        }
                        relationshipSelects = schemaReplacedRel;
                        strQfileRelatedObjects   = FrameworkUtil.join(relationshipSelects, ",");
                    }

                    if (relationshipSelects != null){
                        for (int i = 0; i < relationshipSelects.size(); i++) {
                            String relationshipSchemaName   =  (String) relationshipSelects.get(i);
                            selects.add(relationshipSchemaName);
                            // Each relationship select is added once to the static
                            // DomainObject.MULTI_VALUE_LIST. The code below reads those values as
                            // StringList.
                            if (!DomainObject.MULTI_VALUE_LIST.contains(relationshipSchemaName)) {
                                DomainObject.MULTI_VALUE_LIST.add(relationshipSchemaName);
                            }
                        }
                    }
                }

                // hasfile, id and vcfile are fetched for every object in a single getInfo call.
                selects.add("format.hasfile");
                selects.add(SELECT_ID);
                selects.add("vcfile");

                MapList output = DomainObject.getInfo(context, objectIds, selects);

                if (output != null && output.size() > 0)
                {
                    StringBuffer iconSTR    = new StringBuffer();

                    // The quick-file summary URL is fixed. The object id and the relationship list
                    // are appended for each row.
                    String bssURLGoHREF     = "emxTable.jsp?program=emxQuickFileAccess:getQuickFileObjects&amp;table=APPQuickFileSummary&amp;sortColumnName=ContainedIn&amp;emxSuiteDirectory=components&amp;suiteKey=Components&amp;sortDirection=ascending&amp;header=emxComponents.Common.FileDetails&amp;CancelButton=true&amp;CancelLabel=emxComponents.Button.Close&amp;HelpMarker=emxhelpquickfileview&amp;FilterFramePage=../components/emxCommonDocumentCheckoutUtil.jsp&amp;FilterFrameSize=1";
                    String hrefUrl3         = "true";
                    String hrefUrl4         = "popup";
                    String hrefUrl5         = "";
                    String alt              = getAlt(columnMap);
                    if (alt == null || alt.equals("null")) {
                        alt                 = "";
                    }

                    String imageURL         = "../common/images/iconSmallPaperclipVertical.gif";
                    String bssURL           = "<img border=\"0\" src=\"" + imageURL + "\" title=\"" + alt + "\"></img>";
                    // Output rows are matched to object ids by nested search, so the result
                    // follows objectIds order. An id with no output row adds no entry.
                    for(int i = 0; i < objectIds.length; i++)
                    {
                        for (int j = 0; j < output.size(); j++)
                        {
                            Map objectMap         = (HashMap) output.get(j);
                            if (objectMap != null)
                            {
                                String createdObjectId    = (String) objectMap.get("id");
                                if(createdObjectId != null && createdObjectId.equals(objectIds[i]))
                                {
                                    String strHasFileValue = (String) objectMap.get("format.hasfile");
                                    String fileHasValue = "false";
                                    // format.hasfile may list several values. Any occurrence of
                                    // true counts.
                                    String versString = strHasFileValue != null ? strHasFileValue.toLowerCase() : null;
                                    //check if "true" if present in the string
                                    if(versString != null && versString.indexOf("true") != -1){
                                        fileHasValue = "true";
                                    }
                                    String strVCFile = (String)objectMap.get("vcfile") ;
                                    // A vcfile value of TRUE also counts as having a file.
                                    if(strVCFile.equals("TRUE")){
                                        fileHasValue = "true";
                                    }
                                    // look for files on the related objects
                                    if(!(fileHasValue.equals("true")) && relationshipSelects != null) {
                                        // When the object has no file itself, the related objects
                                        // listed under each relationship select are checked until
                                        // one has a file.
                                        for(int k=0; k < relationshipSelects.size(); k++)
                                        {
                                            String relName = (String)relationshipSelects.get(k);
                                            if(objectMap.get(relName)!=null && ((StringList)objectMap.get(relName)).size() > 0) {
                                                StringList conIds = (StringList)objectMap.get(relName);
                                                for(int conIdItr = 0 ; conIdItr < conIds.size(); conIdItr++) {
                                                    String conID = (String)conIds.get(conIdItr);
                                                    // Related ids of #DENIED! are skipped. Each other
                                                    // related object costs a separate getInfo call.
                                                    if(!(conID.equals("#DENIED!")) && "true".equalsIgnoreCase(new DomainObject(conID).getInfo(context, "format.hasfile"))){
                                                        fileHasValue = "true";
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    
                                    if(fileHasValue.equals("true"))
                                    {
                                        if(!isHTML) {
                                            // In edit mode the link opens through openAsPopup.
                                            // Otherwise it uses emxTableColumnLinkClick with a 700
                                            // by 600 popup.
                                            if(isEdit != null && TRUE.equalsIgnoreCase(isEdit))
                                                iconSTR.append("<a href=\"javascript:openAsPopup('");
                                            else
                                                iconSTR.append("<a href=\"javascript:emxTableColumnLinkClick('");
                                            iconSTR.append(bssURLGoHREF);
                                            iconSTR.append("&amp;objectId=" + createdObjectId);
                                            iconSTR.append("&amp;relationship=" + strQfileRelatedObjects);
                                            iconSTR.append("', '700', '600', '" + hrefUrl3 + "', '" + hrefUrl4 + "', '" + hrefUrl5 + "')");
                                            iconSTR.append("\">");
                                            iconSTR.append(bssURL);
                                            iconSTR.append("</a>");
                                        } else if(isHTML) {
                                    			iconSTR.append(bssURL);
										}
                                    }
                                    // The buffer is cleared after each row, so every row's HTML
                                    // stands alone.
                                    strFileNameVector.add(iconSTR.toString());
                                    iconSTR.delete(0,iconSTR.length());
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        return strFileNameVector;
    }

    /** Check whether a table with the given name exists. */
    public static boolean isUserTable(Context context, String tblName)throws FrameworkException
    {
        boolean response = false;
        try
        {
            String compareResult    = "";

            // The table counts as existing when list table prints anything for the name.
            compareResult   = MqlUtil.mqlCommand(context, "list table $1", new String[] {tblName});

            if(compareResult.equals(""))
            {
                response    = false;
            }
            else
            {
                response    = true;
            }
        }catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        return response;
    }

    /**
     * This method will return the Name of the table to be Selected.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param tableName the key of the table data
     * @return String which represent the Table Name
     */
    public String getCurrentTableName(Context context, String tableName)
    {
        // Returns table for flat tables and selectedTable for structure browsers. Other or missing
        // uiType values give an empty string, and a missing parameter gives null.
        HashMap requestMap      = getRequestMap(tableName);
        String table        = "";
        if(requestMap!=null && requestMap.size()>0){
            String  type        = (String)requestMap.get("uiType");
            if(type != null && type.equalsIgnoreCase("table")){
                table       = (String)requestMap.get("table");
            } else if(type != null && type.equalsIgnoreCase("structureBrowser")){
                table       = (String)requestMap.get("selectedTable");
            }
        }
        return table;
    }

    /**
     * This method will append the columns of the tables listed in the "appendColumns"
     * parameter to the given columns.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param columns the columns MapList
     * @param requestMap the request parameters
     * @param settings the settings Vector
     * @return MapList of the columns
     */
    public MapList appendAdditionalColumns(
                    Context context,
                    MapList columns,
                    HashMap requestMap,
                    Vector settings)
    {
        String strAppendName = "";

        try{
             strAppendName  = (String) requestMap.get("appendColumns");

             // appendColumns is a comma-separated list of table names. Each table's columns are
             // appended after the current ones, in the order given.
             StringList  appendTableName   = FrameworkUtil.split(strAppendName, ",");

             for(int i = 0 ; i<appendTableName.size();i++)
             {
                 String newTableName = (String) appendTableName.elementAt(i);
                 if(newTableName != null && !"".equals(newTableName)) {
                     MapList appendMapList = getColumns(context,newTableName,settings);
                     columns.addAll(appendMapList);
                 }
             }
        }catch (Exception ex){
        }
        // Any failure is swallowed, and the columns appended so far are returned.
        return columns;
    }

    /** Get the display value for the business object or relationship. */
    public String getDisplayValues(Context context, String display, HashMap requestMap)
        throws FrameworkException
    {
        String column       = "";
        try {
            HashMap columnMap           = (HashMap) requestMap.get("columnMap");
            MapList objectList          = (MapList) requestMap.get("objectList");
            HashMap paramList           = (HashMap) requestMap.get("paramList");
            String fieldType           = getSetting(columnMap, SETTING_FIELD_TYPE);
            String adminType           = getSetting(columnMap, SETTING_ADMINTYPE);
            String languageStr          = getValue(paramList, PARAM_LANGUAGE);
            // Basic fields are translated as a type, a state or a basic value, depending on Admin
            // Type.
            if (fieldType != null && "basic".equals(fieldType)){

                if (adminType !=  null && "Type".equals(adminType)) {
                    column  = i18nNow.getTypeI18NString(display, languageStr);
                } else if (adminType !=  null && "State".equals(adminType)) {
                    String policyName =  "";
                    // State names are translated within a policy read from the object list's rows.
                    for (int j = 0;j < objectList.size(); j ++){
                        Map map = (Map) objectList.get(j);
                        policyName = (String) map.get(SELECT_POLICY);
                    }
                    column  = i18nNow.getStateI18NString(policyName, display, languageStr);
                } else {
                    column = i18nNow.getBasicI18NString(display, languageStr);
                }

            } else if (fieldType != null && "attribute".equals(fieldType)) {
                column      = i18nNow.getAttributeI18NString(display, languageStr);


            } else if (fieldType != null && "".equals(fieldType)) {
                // An empty field type is translated through the admin type. Any other field type
                // gives an empty string.
                column      = i18nNow.getAdminI18NString(adminType, display, languageStr);


            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.toString());
        }
        return column;
    }
    public String getAttrNameFromSelect(String multiLineCellSelect) throws Exception
    {
        // Finds the name between attribute[ and the next closing bracket.
        int nBracketOpen = multiLineCellSelect.indexOf("attribute[");
        int nBracketClose = multiLineCellSelect.indexOf("]", nBracketOpen);
        try {

        if (nBracketOpen == -1 || nBracketClose == -1 || nBracketOpen > nBracketClose) {
            throw new FrameworkException("badly formed attribute select: " + multiLineCellSelect);


        }
        } catch ( Exception e  )  { }


        // +10 skips the ten characters of attribute[. Example: attribute[Weight].value gives
        // Weight. A select without attribute[ lets substring throw.
        String result = multiLineCellSelect.substring(nBracketOpen + 10, nBracketClose).trim();
        return result;
    }

    /**
     * Get a new MapList including only the objects on which the user has READ ACCESS.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectList - mapList
     * @return MapList - objects whose read access is TRUE or not set
     * @throws FrameworkException if the operation fails
     */

     public MapList getObjectWithReadAccess(Context context, MapList objectList)
        throws FrameworkException {
        // When access display is off, the same list is returned. Otherwise a new list holds the
        // rows whose objReadAccess is TRUE or missing. Example: rows TRUE, FALSE and unset keep
        // the first and the third.
        if (!isShowAccessEnabled(context)) {
            return objectList;
        }

        Iterator iter          = objectList.iterator();
        MapList newMapList     = new MapList();
        while (iter.hasNext()) {
            Map accessMap      = (Map) iter.next();
            String readAccess  = (String) accessMap.get("objReadAccess" );
            if ("TRUE".equals(readAccess) || readAccess == null) {
                newMapList.add(accessMap);
            }
        }
        return newMapList;
    }

    /**
     * Puts "objReadAccess" ("TRUE" or "FALSE") into each row of objectList, from the
     * current.access[read] value of the object with the row's id in accessList. Rows whose object
     * is not in accessList are left as they are. In an edit table a row without read access is
     * also made read only (RowEditable "readonly").
     */
    protected void addObjReadAccessInfo(Context context, BusinessObjectWithSelectList accessList, MapList objectList,
            boolean isTable, boolean isEdit) {
        if (accessList == null || objectList == null) {
            return;
        }
        HashMap accessById = new HashMap();
        for (int i = 0; i < accessList.size(); i++) {
            BusinessObjectWithSelect bows = accessList.getElement(i);
            String readAccess = bows.getSelectData("current.access[read]");
            if (readAccess != null && readAccess.length() > 0) {
                // Upper-casing turns true into TRUE, which is the form getObjectWithReadAccess and
                // this method compare against. Objects with an empty value are skipped.
                accessById.put(bows.getObjectId(), readAccess.toUpperCase());
            }
        }
        for (Iterator iter = objectList.iterator(); iter.hasNext();) {
            Map row = (Map) iter.next();
            // Rows are matched by their id. A row whose object was not fetched keeps any earlier
            // objReadAccess.
            String readAccess = (String) accessById.get(row.get(SELECT_ID));
            if (readAccess != null) {
                row.put("objReadAccess", readAccess);
                if (isTable && isEdit && "FALSE".equals(readAccess)) {
                    row.put("RowEditable", "readonly");
                }
            }
        }
    }

    /**
     * True for a column shown only while the table is edited (Display Mode "edit"); such columns
     * are left out of the columns processed for display.
     */
    protected boolean displayFieldEditable(Context context, HashMap columnMap) {
        return "edit".equalsIgnoreCase(getSetting(columnMap, "Display Mode"));
    }

    /*
     * Find whether the table is Object Based or Relationship Based.
     */
    public boolean isObjectBased(Context context, Map controlMap, String objectId) throws FrameworkException {
        boolean isObjectBased = false;
        // An objectBased control value of true, in any case, wins. Otherwise the objectId must
        // look like an object id.
        if ( ( controlMap!=null && controlMap.get("objectBased")!=null && Boolean.valueOf((String)controlMap.get("objectBased")) )) {
            isObjectBased = true;
        }
        else if ( !UIUtil.isNullOrEmpty(objectId) ) {
            isObjectBased = FrameworkUtil.isObjectId(context, objectId);
        }
        return isObjectBased;
    }

    /**
     * Internally change the auto filter setting of the column; returns whether
     * the auto filter is enabled for the column.
    */
    private boolean updateAutoFilterSettings(Context context, HashMap columnMap, boolean isStructureBrowser) throws FrameworkException {
        // Normalises the Auto Filter setting and returns whether it ended up enabled.
        boolean changed = false;
        String columnType = getSetting(columnMap, SETTING_COLUMNTYPE);
        String inputType = getSetting(columnMap, "Input Type");
        // The setting is lower-cased, so TRUE and True match the lowercase constants.
        String autFilterSetting = getSetting(columnMap, UITableCommon.SETTING_AUTO_FILTER).toLowerCase();
        if(!isStructureBrowser) {
            // Outside structure browsers any value except false enables the filter, including an
            // empty setting. A value of false leaves the setting untouched and returns false.
            if (autFilterSetting.equals(TRUE)) {
                changed = true;
                modifySetting(columnMap, UITableCommon.SETTING_AUTO_FILTER, TRUE);
            } else if (!autFilterSetting.equals(FALSE)) {
                changed = true;
                modifySetting(columnMap, UITableCommon.SETTING_AUTO_FILTER, TRUE);
            }
        } else {
            boolean imageOrCheckBoxOrTextArea = false;
            boolean filterAutoFilterCols = false;
            // Image, checkbox and textarea columns need an explicit true, even when the default
            // property is true.
            imageOrCheckBoxOrTextArea = ("Image".equals(columnType) || COLUMNTYPE_CHECKBOX.equals(columnType) ||
                    "textarea".equals(inputType)) ? true : false;
            String autoFilterDefaultProperty = EnoviaResourceBundle.getProperty(context, "emxFramework.AutoFilter.DefaultProperty");

            // With the default property true, other columns are enabled unless they are explicitly
            // false.
            if(TRUE.equals(autoFilterDefaultProperty)) {
                if(imageOrCheckBoxOrTextArea) {
                    if(TRUE.equals(autFilterSetting)) {
                        filterAutoFilterCols = true;
                    }
                } else {
                    if (!FALSE.equals(autFilterSetting)) {
                        filterAutoFilterCols = true;
                    }
                }
            } else {
                // When the default property is not true, only an explicit true enables the filter.
                if (TRUE.equals(autFilterSetting)) {
                    filterAutoFilterCols = true;
                }
            }

            // In structure browsers the setting is always rewritten, to true or false.
            if(filterAutoFilterCols) {
                changed = true;
                modifySetting(columnMap, UITableCommon.SETTING_AUTO_FILTER, TRUE);
            }else {
                modifySetting(columnMap, UITableCommon.SETTING_AUTO_FILTER, FALSE);
            }
        }
       return changed;
    }
}
