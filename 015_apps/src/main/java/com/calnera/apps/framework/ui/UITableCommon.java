package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.MapList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds the setting names, control-map keys, request-parameter names and property keys shared by
 * table components, plus static wrappers that route table and column reads through UICache.
 * Per-instance table data lives in _uiTableData.
 */
public class UITableCommon extends UIComponent
{
    /**
     * Wrapped by Collections.synchronizedMap, so each single get or put is thread-safe. Iterating
     * over its keys or values, or a check followed by a put, must hold the map's own lock to stay
     * consistent. The initial capacity of 1 means the backing table grows on the first insertions.
     */
    protected Map _uiTableData = Collections.synchronizedMap(new HashMap(1));

    /**
     * This is public, unlike most keys in this class, so code outside the package and subclasses
     * may depend on its value.
     */
    public static final String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";

    /**
     * Column Type to indicate the column displays value from related BusinessObject(s).
     */
    protected static final String COLUMNTYPE_BUSINESSOBJECT = "businessobject";

    /**
     * Column Type to indicate that the column value has a check box.
     */
    protected static final String COLUMNTYPE_CHECKBOX = "checkbox";

    /**
     * Column Type to indicate that the column has only an icon.
     */
    protected static final String COLUMNTYPE_ICON = "icon";

    /**
     * Column Type to indicate that the column value is presented by the program.
     */
    protected static final String COLUMNTYPE_PROGRAM = "program";

    /**
     * Column Type to indicate that the column displays an Image.
     */
    protected static final String COLUMNTYPE_IMAGE = "Image";

    /**
     * Column Type to indicate that the column contains a File to be downloaded.
     */
    protected static final String COLUMNTYPE_FILE = "File";

    /**
     * Column Type to indicate that the column provides a program which returns HTML output.
     */
    protected static final String COLUMNTYPE_PROGRAM_HTML_OUTPUT = "programHTMLOutput";

    /**
     * Column Type to indicate the column information obtained from a relationship.
     */
    protected static final String COLUMNTYPE_RELATIONSHIP = "relationship";

    protected static final String SORTTYPE_DATE = "date";

    protected static final String SORTTYPE_INTEGER = "integer";

    protected static final String SORTTYPE_PROGRAM = "program";

    protected static final String SORTTYPE_REAL = "real";

    protected static final String SORTTYPE_STRING = "string";

    protected static final String CONTROL_CURRENT_INDEX = "CurrentIndex";

    protected static final String CONTROL_DATA_LOADED = "DataLoaded";

    protected static final String CONTROL_GROUP_HEADER_MAP = "GroupHeaderMap";

    protected static final String CONTROL_HAS_AUTO_FILTER = "HasAutoFilter";

    protected static final String CONTROL_HAS_AVERAGE = "HasAverage";

    protected static final String CONTROL_HAS_CALCULATIONS = "HasCalculations";

    protected static final String CONTROL_HAS_CHECKBOX = "HasCheckBox";

    protected static final String CONTROL_HAS_CURRENCY_UOM = "HasCurrencyUOM";
    /**
     * has custom bit indicates whether additional columns are added to the table
     */
    protected static final String CONTROL_HAS_CUSTOM = "HasCustom";

    protected static final String CONTROL_HAS_DIFF_CODE_COLUMN = "HasDiffCodeColumn";

    protected static final String CONTROL_HAS_GROUP_HEADER = "HasGroupHeader";
    
    protected static final String CONTROL_HAS_MERGED_CELL = "HasMergedCell";

    protected static final String CONTROL_HAS_MAXIMUM = "HasMaximum";

    protected static final String CONTROL_HAS_MEDIAN = "HasMedian";

    protected static final String CONTROL_HAS_MINIMUM = "HasMinimum";

    protected static final String CONTROL_HAS_STANDARD_DEVIATION = "HasStandardDeviation";

    protected static final String CONTROL_HAS_SUM = "HasSum";
    
    /**
     * has group By bit indicates whether Group By condition exists for the table
     */
    protected static final String CONTROL_HAS_GROUPBY = "HasGroupBy";
    /**
     * stores name of selected group by column
     */
    protected static final String GROUPBY_COLUMNNAME = "GroupByColumnName";
    /**
     * stores group by column's column map
     */
    protected static final String GROUPBY_COLUMNMAP = "GroupByColumnMap";
    /**
     * Settings key to indicate whether control row groups by a field value
     */
    protected static final String SETTING_GROUPBY = "Group By";

    protected static final String CONTROL_HEADER_REPEAT = "HeaderRepeat";

    protected static final String CONTROL_NO_OF_PAGES = "NoOfPages";

    protected static final String CONTROL_PAGE_END_INDEX = "PageEndIndex";

    protected static final String CONTROL_PAGE_HEADER = "PageHeader";

    protected static final String CONTROL_PAGINATION = "Pagination";

    protected static final String CONTROL_PAGINATION_MODE = "PaginationMode";

    /**
     * Control to indicate that relationship filter has been applied.
     */
    protected static final String CONTROL_RELATIONSHIP_FILTER = "RelationshipFilter";

    protected static final String CONTROL_TYPE_FILTER = "TypeFilter";

    protected static final String CONTROL_REMEMBER_SELECTION = "RememberSelection";

    protected static final String CONTROL_SELECTION = "Selection";

    /**
     * The control map key "showMassUpdate" is not the same text as the request parameter
     * "massUpdate" or the property key; the three are not interchangeable.
     */
    protected static final String CONTROL_SHOW_MASSUPDATE = "showMassUpdate";

    protected static final String CONTROL_SORT_COLUMN_NAME = "SortColumnName";

    protected static final String CONTROL_SORT_DIRECTION = "SortDirection";

    protected static final String CONTROL_RELOAD_TABLE = "ReloadTable";

    protected static final String CONTROL_TABLE_FILTER = "TableFilter";

    protected static final String CONTROL_PROGRAM_FILTER = "ProgramFilter";

    protected static final String CONTROL_PROGRAM_MENU_FILTER = "ProgramMenuFilter";

    /**
     * This control is used to identify whether to render the RMB command Inquiry or not.
     */
    protected static final String IS_INQUIRY = "IsInquiry";

    protected static final String CONTROL_OBJECT_INFO = "ObjectInfo";
    /**
     * Indicates control flag from uiTable for Validate All functionality
     */
    protected static final String CONTROL_HAS_VALIDATE_ALL = "HasValidateAll";

    protected static final String DATA_COLUMNS = "columns";

    protected static final String DATA_CONTROL_MAP = "ControlMap";

    protected static final String DATA_FILTERED_OBJECT_LIST = "FilteredObjectList";

    protected static final String DATA_OBJECT_LIST = "ObjectList";

    protected static final String DATA_EDIT_OBJECT_LIST = "EditObjectList";

    protected static final String DATA_REQUEST_MAP = "RequestMap";

    protected static final String FLAG_ROOT_NODE = "Root Node";

    protected static final String SETTING_ADMINTYPE = "Admin Type";

    protected static final String SETTING_ALTERNATE_OID_EXPRESSION = "Alternate OID expression";

    protected static final String SETTING_ALTERNATE_POLICY_EXPRESSION = "Alternate Policy expression";

    protected static final String SETTING_ALTERNATE_TYPE_EXPRESSION = "Alternate Type expression";

    protected static final String SETTING_AUTO_FILTER = "Auto Filter";

    protected static final String SETTING_COMPASS_FILTER = "Compass";

    protected static final String SETTING_CALCULATE_AVERAGE = "Calculate Average";

    protected static final String SETTING_CALCULATE_CUSTOM = "Calculate Custom";

    protected static final String SETTING_CALCULATE_MAXIMUM = "Calculate Maximum";

    protected static final String SETTING_CALCULATE_MEDIAN = "Calculate Median";

    protected static final String SETTING_CALCULATE_MINIMUM = "Calculate Minimum";

    protected static final String SETTING_CALCULATE_STANDARD_DEVIATION = "Calculate Standard Deviation";

    protected static final String SETTING_CALCULATE_SUM = "Calculate Sum";

    /**
     * Settings key to indicate the column type.
     */
    protected static final String SETTING_COLUMNTYPE = "Column Type";

    protected static final String SETTING_FIELD_TYPE = "Field Type";


    /**
     * Settings key to indicate the column icon.
     */
    protected static final String SETTING_COLUMN_ICON = "Column Icon";

    protected static final String SETTING_CURRENCY_EXPRESSION = "Currency Expression";

    protected static final String SETTING_EDITABLE = "Editable";

    protected static final String SETTING_EFFECTIVE_DATE_EXPRESSION = "Effective Date Expression";

    protected static final String SETTING_EXPORT = "Export";

    /**
     * This key is lower case, unlike most setting keys here, so it must be matched with this exact
     * spelling.
     */
    protected static final String SETTING_FORMAT = "format";

    protected static final String SETTING_FUNCTION = "function";

     /**
     * Settings key to indicate dynamic url link for a column
     */
    public static final String SETTING_DYNAMIC_URL = "Dynamic URL";
	

    protected static final String SETTING_GROUP_HEADER = "Group Header";

    protected static final String SETTING_DISPLAY_MODE = "Display Mode";

    /**
     * Settings key to indicate whether the image is displayed small or normal size.
     */
    protected static final String SETTING_IMAGE_SIZE = "Image Size";

    protected static final String SETTING_POPUP_MODAL = "Popup Modal";

    /**
     * "program" is also the value of COLUMNTYPE_PROGRAM, SORTTYPE_PROGRAM and PARAM_PROGRAM. A new
     * value here must be checked against every place these names meet the same map or string.
     */
    protected static final String SETTING_PROGRAM = "program";

    /**
     * This has the same value as SETTING_FUNCTION, so both names read and write the one "function"
     * setting. Changing either value alone would split them.
     */
    protected static final String SETTING_PROGRAM_METHOD = "function";

    protected static final String SETTING_REGISTERED_SUITE = "Registered Suite";

    protected static final String SETTING_SORTABLE = "Sortable";

    protected static final String SETTING_SORT_PROGRAM = "Sort Program";

    protected static final String SETTING_SORT_TYPE = "Sort Type";

    protected static final String SETTING_TABLE = "table";

    protected static final String SETTING_TARGET_LOCATION = "Target Location";

    protected static final String SETTING_WINDOW_HEIGHT = "Window Height";

    protected static final String SETTING_WINDOW_WIDTH = "Window Width";
    
    protected static final String SETTING_EDIT_ACCESS_MASK = "Edit Access Mask";
    /**
     * Settings key to indicate the column diffCode
     */
    protected static final String SETTING_DIFF_CODE = "Diff Code";
    
    /** Settings key to indicate whether the column takes part in Validate All */
    protected static final String SETTING_VALIDATE_ALL = "ValidateAll";
    
    protected static final String SETTING_MAXIMUM_LENGTH = "Maximum Length";

    protected static final String PROPERTY_HEADER_REPEAT = "emxNavigator.UITable.HeaderRepeat";
    protected static final String PROPERTY_REMEMBER_SELECTION = "emxNavigator.UITable.Pagination.RememberSelection";

    /**
     * These are the strings "true" and "false", not Boolean values, so any test against them
     * compares text.
     */
    protected static final String TRUE = "true";
    protected static final String FALSE = "false";

    protected static final String SELECT_ID = "id";

    protected static final String SELECT_POLICY = "policy";

    protected static final String SELECT_RELATIONSHIP = "id[connection]";

    protected static final String SELECT_TYPE = "type";

    protected static final String FORMAT_ALPHANUMERIC = "alphanumeric";

    protected static final String FORMAT_CURRENCY = "currency";

    protected static final String FORMAT_UOM = "uom";

    protected static final String PARAM_DISPLAY_MODE = "displayMode";

    protected static final String PARAM_HEADER_REPEAT = "headerRepeat";

    protected static final String PARAM_INQUIRY = "inquiry";

    protected static final String PARAM_INQUIRY_LABEL = "inquiryLabel";

    protected static final String PARAM_HEADER = "header";

    protected static final String PARAM_CUSTOM_SUB_HEADER = "customSubHeader";

    /**
     * Key into the parameter map to get the language code.
     */
    protected static final String PARAM_LANGUAGE = "languageStr";

    protected static final String PARAM_OBJECT_ID = "objectId";

    protected static final String PARAM_PAGINATION = "pagination";

    protected static final String PARAM_PORTAL_MODE = "portalMode";

    protected static final String PARAM_PORTAL_TABLE = "portaltable";

    protected static final String PARAM_PROGRAM = "program";
    /**
     * Indicates the label of the inquiry to be displayed in Inquiry context menu
     */
    protected static final String PARAM_PROGRAM_LABEL = "programLabel";

    protected static final String PARAM_REMEMBER_SELECTION = "rememberSelection";

    protected static final String PARAM_SELECTED_FILTER = "selectedFilter";

    protected static final String PARAM_SELECTION = "selection";

    protected static final String PARAM_SHOW_MASSUPDATE = "massUpdate";
    protected static final String PROPERTY_SHOW_MASSUPDATE = "emxFramework.ShowMassUpdate";

    protected static final String PARAM_SORT_COLUMN_NAME = "sortColumnName";

    protected static final String PARAM_SORT_DIRECTION = "sortDirection";

    protected static final String PARAM_CUSTOM_SORT_COLUMN_NAME = "customSortColumns";

    protected static final String PARAM_CUSTOM_SORT_DIRECTION = "customSortDirections";

    protected static final String PARAM_SUITE_DIRECTORY = "suiteDirectory";

    protected static final String PARAM_SUITE_KEY = "suiteKey";

    /**
     * This has the same value as SETTING_TABLE, "table", so a setting and a request parameter
     * share one name.
     */
    protected static final String PARAM_TABLE = "table";

    protected static final String PARAM_TABLE_MENU = "tableMenu";

    protected static final String PARAM_SELECTED_TABLE = "selectedTable";

    protected static final String PARAM_DIRECTION = "direction";

    /**
     * This has the same text as COLUMNTYPE_RELATIONSHIP, though one names a request parameter and
     * the other a column type value.
     */
    protected static final String PARAM_RELATIONSHIP = "relationship";

    protected static final String PARAM_SELECTED_RELATIONSHIP = "selectedRelationship";

    /**
     * This has the same text as SELECT_TYPE, though one is a request parameter and the other a
     * select expression.
     */
    protected static final String PARAM_TYPE = "type";

    protected static final String PARAM_SELECTED_TYPE = "selectedType";

    protected static final String PARAM_EXPAND_PROGRAM = "expandProgram";
    /**
     * Refers to the request param passed to get the corresponding RMB menu of the INQ.
     */
    protected static final String PARAM_EXPAND_PROGRAM_MENU = "expandProgramMenu";

    protected static final String PARAM_SELECTED_PROGRAM = "selectedProgram";

    protected static final String PARAM_SELECTED_METHOD = "selectedMethod";

    /**
     * This request parameter has the value "function", the same as SETTING_FUNCTION and
     * SETTING_PROGRAM_METHOD. A change here must be weighed against those settings keys.
     */
    protected static final String PARAM_PROGRAM_METHOD = "function";

    protected static final String PARAM_FREEZE_PANE = "freezePane";

    protected static final String PARAM_CUSTOM_FREEZE_PANE = "customFreezePane";

    protected static final String PARAM_DYNAMIC_FREEZE_PANE = "dynamicFreezePane";

    protected static final String PARAM_DYNAMIC_CUSTOM_FREEZE_PANE = "dynamicCustomFreezePane";

    protected static final String PARAM_TABLE_ROW_ID = "emxTableRowId";

    protected static final String PARAM_USER_TABLE = "userTable";

    protected static final String PARAM_AUTO_FILTER = "autoFilter";
    /*Labels for Filters in table*/
    protected static final String LABEL_LABELS = "Labels";
    /**
     * "Type" has a capital letter and is a label, distinct from SELECT_TYPE and PARAM_TYPE, which
     * are both "type".
     */
    protected static final String LABEL_TYPE = "Type";
    protected static final String LABEL_RELATIONSHIP = "Relationship";

    protected static final String SETTING_RELATIONSHIP_FILTER = "Relationship Filter";
 // Multi-sort - Param added to request for getting Multi column sort data
    protected static final String PARAM_MULTI_COLUMN_SORT = "multiColumnSort";

    /**
     * A StringList of the basic auto filters
     */

    protected static StringList autoFilterBasicInclusionList = null;

    /**
	 * A StringList of the auto filter searchable attribute fields
	 */

	protected static StringList autoFilterAttributeInclusionList = null;

	/**
	 *A StringList of the auto filter non-searchable attribute fields
	 */
	protected static StringList autoFilterAttributeExclusionList = null;

    /** Settings key to indicate Row Span for a cell */
    protected static final String ROW_SPAN = "Row Span";

     /** Settings key to indicate  Column Span for a cell*/
    protected static final String COLUMN_SPAN = "Column Span";

     /** Settings key to indicate whether to consider the cell for  expand/collapse operation */
    protected static final String ADD_TO_HIDDEN_ROW = "Add To Hidden Row";

     /**Settings key to indicate  Row Number in  combined header*/
    protected static final String ROW_NUMBER = "Row Number";
	
	/**Settings key to indicate  Group Name in  combined header*/
	protected static final String GROUP_NAME = "Group Name";


    /**Settings key to indicate the row is an Expand Collapse Row */
    protected static final String ROW_ONE = "1";
    /**
     * Row numbers are held as the strings "1" and "2", so they match settings text, not integers.
     */
    protected static final String ROW_TWO = "2";


    /*Filter Column properties present in UITable*/
    /**
     * Param which determines the position(above/below) of the Expansion row,holds the position of the expansion row
     */
    protected static final String PARAM_FILTER_COLUMN_POSITION = "filterColumnPosition";

    /*Control map value to hold the filter columns present in UITable*/
    protected static final String CONTROL_HAS_FILTER_COLUMNS = "hasFilterColumns";

    /** Used to pass the Filter Column name and value present in the UITable form Request*/
    protected static final String BASIC_FILTER_COLUMNS = "basicFilterColumns";
    /*To hold the expression Filter columns for URL calls*/
    protected static final String EXPRESSION_FILTER_COLUMNS = "expressionFilterColumns";


    protected static final String DEFAULT_NEW_VALUE = "Default_AddNewRow";
    protected static final String DEFAULT_DISPLAY_NEW_VALUE = "Default_AddNewRow_Display";
    protected static final String DEFAULT_EXISTING_VALUE = "Default_ExistingRow";
    protected static final String DEFAULT_DISPLAY_EXISTING_VALUE = "Default_ExistingRow_Display";
    /**
     * This is a wrapper function to getTable. Cache will be maintained in UICache
     * in order to avoid multiple calls to MQL
     * @param context the eMatrix Context object.
     * @param tableName a string representing the name of the table.
     * @param reread a boolean - true for rereading a table, false for reusing the cache.
     * @return a Hashmap containing the following keys:
     *         "columns" - a maplist containing a column mapList
     */
    public static HashMap getTable(Context context,
            String tableName, boolean reread)  {
        // All caching is left to UICache; this method only forwards its arguments. Per the reread
        // flag, true rereads the table definition and false reuses the cached one.
        return UICache.getTable(context, tableName, reread);
    }

    /**
     * This is a wrapper function to getTable. Cache will be maintained in UICache
     * in order to avoid multiple calls to MQL
     * @param context the eMatrix Context object.
     * @param tableName a string representing the name of the table.
     * @return a Hashmap containing the following keys:
     *        "columns" - a maplist containing a column mapList
     */
    public static HashMap getTable(Context context,
            String tableName)  {
        // There is no reread flag here; whether a cached entry is reused is decided inside
        // UICache.
        return UICache.getTable(context, tableName);
    }

    /**
     * This is a function to get the column mapList from the derived table
     * hashmap.
     * @param table derived table hashmap
     * @return the map list representing the column collection.
     */
    public static MapList getColumns(HashMap table) {
        // Returns null when the map has no "columns" entry. Throws NullPointerException if table
        // is null, and ClassCastException if that entry is not a MapList. The stored list itself
        // is returned, so changes made to it show in the table map.
        return (MapList)table.get(DATA_COLUMNS);
    }

    /**
     * This is a wrapper function to getColumns. Cach will be maintained in UICache
     * in order to avoid multiple calls to MQL
     * @param context the eMatrix Context object.
     * @param table a string representing the name of the table.
     * @param selectables - names of additional columns/attributes fields to be included
     * @param reread - a boolean flag to cache reread
     * @return a mapList containing all the column attribute information.
     */
    public static MapList getColumns(Context context, String table, Vector selectables, boolean reread) {
        // selectables and reread are passed to UICache unchanged; this class adds no filtering or
        // copying.
        return UICache.getColumns(context, table, selectables, reread);
    }

    /**
     * This is a wrapper function to getColumns. Cach will be maintained in UICache
     * in order to avoid multiple calls to MQL
     * @param context the eMatrix Context object.
     * @param table a string representing the name of the table.
     * @param selectables - names of additional columns/attributes fields to be included
     * @return a mapList containing all the column attribute information.
     */
    public static MapList getColumns(Context context,
            String table, Vector selectables) {
        // This is the same as the four-argument form without the reread flag, so cache reuse is
        // left to UICache.
        return UICache.getColumns(context, table, selectables);
    }
}
