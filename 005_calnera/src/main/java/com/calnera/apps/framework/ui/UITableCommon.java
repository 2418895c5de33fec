package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.MapList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds the table-related constants and the shared fields, and provides
 * accessors that look up table definitions and column lists through UICache.
 */
public class UITableCommon extends UIComponent
{
  /** Table data. */
  protected Map _uiTableData = Collections.synchronizedMap(new HashMap(1));

  /**
   * Public, unlike most constants here, so code outside this class hierarchy may refer to it by
   * name. A change to the value reaches those callers as well.
   */
  public static final String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";
  
  /** Column type value representing business object column. */
  protected static final String COLUMNTYPE_BUSINESSOBJECT = "businessobject";

  /** Column type value representing checkbox column. */
  protected static final String COLUMNTYPE_CHECKBOX = "checkbox";

  /** Column type value representing icon column. */
  protected static final String COLUMNTYPE_ICON = "icon";

  /** Column type value representing program column. */
  protected static final String COLUMNTYPE_PROGRAM = "program";
  /**
   * Capitalized, unlike the other column type values such as "program" and "icon". A
   * case-sensitive comparison with equals matches only "Image", so keep this exact case when
   * comparing or editing.
   */
  protected static final String COLUMNTYPE_IMAGE = "Image";
  /**
   * Capitalized like COLUMNTYPE_IMAGE, so only the exact string "File" matches under a
   * case-sensitive comparison.
   */
  protected static final String COLUMNTYPE_FILE = "File";

  /** Column type value representing program html output column. */
  protected static final String COLUMNTYPE_PROGRAM_HTML_OUTPUT = "programHTMLOutput";

  /** Column type value representing relationship column. */
  protected static final String COLUMNTYPE_RELATIONSHIP = "relationship";
  
  /** Sort type value representing date data type. */
  protected static final String SORTTYPE_DATE = "date";

  
  /** Sort type value representing integer data type. */
  protected static final String SORTTYPE_INTEGER = "integer";
  /** Sort type value representing program data type. */
  protected static final String SORTTYPE_PROGRAM = "program";
  
  /** Sort type value representing real data type. */
  protected static final String SORTTYPE_REAL = "real";
  
  /** Sort type value representing string data type. */
  protected static final String SORTTYPE_STRING = "string";

  /** Control data variable for Current Index name. */
  protected static final String CONTROL_CURRENT_INDEX = "CurrentIndex";

  /** Control data variable for Data Loaded flag. */
  protected static final String CONTROL_DATA_LOADED = "DataLoaded";

  /** Control data variable for Group Header Map. **/
  protected static final String CONTROL_GROUP_HEADER_MAP = "GroupHeaderMap";

  /** Control data variable for Has Auto Filter flag. */
  protected static final String CONTROL_HAS_AUTO_FILTER = "HasAutoFilter";

  /** Control data variable for Has Average flag. */
  protected static final String CONTROL_HAS_AVERAGE = "HasAverage";

  /** Control data variable for Has Calculations flag. */
  protected static final String CONTROL_HAS_CALCULATIONS = "HasCalculations";

  /** Control data variable for Has CheckBox flag. */
  protected static final String CONTROL_HAS_CHECKBOX = "HasCheckBox";

  /** Control data variable for Has Currency UOM flag. */
  protected static final String CONTROL_HAS_CURRENCY_UOM = "HasCurrencyUOM";

  /** Coutrol data variable for Has Custom flag. */
  protected static final String CONTROL_HAS_CUSTOM = "HasCustom";

  /** To tell table has diff code column. */
  protected static final String CONTROL_HAS_DIFF_CODE_COLUMN = "HasDiffCodeColumn";

  /** To check table has atleast one group header added to it. */
  protected static final String CONTROL_HAS_GROUP_HEADER = "HasGroupHeader";

  /** To check table has merged column added to it. */
  protected static final String CONTROL_HAS_MERGED_CELL = "HasMergedCell";
  /** Control data variable for Has Maximum flag. */
  protected static final String CONTROL_HAS_MAXIMUM = "HasMaximum";

  /** Control data variable for Has Median flag. */
  protected static final String CONTROL_HAS_MEDIAN = "HasMedian";

  /** Control data variable for Has Minimum flag. */
  protected static final String CONTROL_HAS_MINIMUM = "HasMinimum";

  /** Control data variable for Has Standard Deviation flag. */
  protected static final String CONTROL_HAS_STANDARD_DEVIATION = "HasStandardDeviation";

  /** Control data variable for Has Sum flag. */
  protected static final String CONTROL_HAS_SUM = "HasSum";

  /** Control data variable for Has GroupBy flag. */
  protected static final String CONTROL_HAS_GROUPBY = "HasGroupBy";

  /** Control data variable for GroupBy Column Name. */
  protected static final String GROUPBY_COLUMNNAME = "GroupByColumnName";

  /** Control data variable for GroupBy Column Map. */
  protected static final String GROUPBY_COLUMNMAP = "GroupByColumnMap";

  /** Setting name for Group By. */
  protected static final String SETTING_GROUPBY = "Group By";

  /** Control data variable for Header Repeat. */
  protected static final String CONTROL_HEADER_REPEAT = "HeaderRepeat";

  /** Control data variable for NoOfPages. */
  protected static final String CONTROL_NO_OF_PAGES = "NoOfPages";

  /** Control data variable for Page End Index. */
  protected static final String CONTROL_PAGE_END_INDEX = "PageEndIndex";

  /** Control data variable for Page Header. */
  protected static final String CONTROL_PAGE_HEADER = "PageHeader";

  /** Control data variable for Pagination size. */
  protected static final String CONTROL_PAGINATION = "Pagination";

  /** Control data variable for Pagination Mode. */
  protected static final String CONTROL_PAGINATION_MODE = "PaginationMode";

  /** Control data variable for Relationship Filter. */
  protected static final String CONTROL_RELATIONSHIP_FILTER = "RelationshipFilter";

  /** Control data variable for Type Filter. */
  protected static final String CONTROL_TYPE_FILTER = "TypeFilter";

  /** Control data variable for Remember Selection. */
  protected static final String CONTROL_REMEMBER_SELECTION = "RememberSelection";

  /** Control data variable for Selection. */
  protected static final String CONTROL_SELECTION = "Selection";

  /** Control data variable for massupdate Selection. */
  protected static final String CONTROL_SHOW_MASSUPDATE = "showMassUpdate";

  /** Control data variable for Sort Column Name. */
  protected static final String CONTROL_SORT_COLUMN_NAME = "SortColumnName";

  /** Control data variable for Sort Direction. */
  protected static final String CONTROL_SORT_DIRECTION = "SortDirection";

  /** Control data variable for Is Table Reloaded. */
  protected static final String CONTROL_RELOAD_TABLE = "ReloadTable";

  /** Control data variable for Table Filter value. */
  protected static final String CONTROL_TABLE_FILTER = "TableFilter";

  /** Control data variable for Program Filter value. */
  protected static final String CONTROL_PROGRAM_FILTER = "ProgramFilter";

  /** Control data variable for Program Menu Filter value. */
  protected static final String CONTROL_PROGRAM_MENU_FILTER = "ProgramMenuFilter";

  /** Control data variable for whether it is Inquiry Mode or Not. */
  protected static final String IS_INQUIRY = "IsInquiry";

  /** Control data variable for Object Info value. */
  protected static final String CONTROL_OBJECT_INFO = "ObjectInfo";

  /** Control data variable for Has Validate All flag. */
  protected static final String CONTROL_HAS_VALIDATE_ALL = "HasValidateAll";

  /** Data variable for Columns. */
  protected static final String DATA_COLUMNS = "columns";

  /** Data variable for Control Map. */
  protected static final String DATA_CONTROL_MAP = "ControlMap";

  /** Data variable for Filtered Object List. */
  protected static final String DATA_FILTERED_OBJECT_LIST = "FilteredObjectList";

  /** Data variable for Object List. */
  protected static final String DATA_OBJECT_LIST = "ObjectList";

  /** Data variable for Edit Object List. */
  protected static final String DATA_EDIT_OBJECT_LIST = "EditObjectList";

  /** Data variable for Request Map. */
  protected static final String DATA_REQUEST_MAP = "RequestMap";

  /** Flag for Root Node. */
  protected static final String FLAG_ROOT_NODE = "Root Node";

  /** Setting name for Admin Type. */
  protected static final String SETTING_ADMINTYPE = "Admin Type";

  /** Setting name for Alternate OID. */
  protected static final String SETTING_ALTERNATE_OID_EXPRESSION = "Alternate OID expression";

  /** Setting name for Alternate Policy. */
  protected static final String SETTING_ALTERNATE_POLICY_EXPRESSION = "Alternate Policy expression";

  /** Setting name for Alternate Type. */
  protected static final String SETTING_ALTERNATE_TYPE_EXPRESSION = "Alternate Type expression";

  /** Setting name for Auto Filter. */
  protected static final String SETTING_AUTO_FILTER = "Auto Filter";

  /** Setting name for Calculate Average. */
  protected static final String SETTING_CALCULATE_AVERAGE = "Calculate Average";

  /** Setting name for Calculate Custom column. */
  protected static final String SETTING_CALCULATE_CUSTOM = "Calculate Custom";

  /** Setting name for Calculate Maximum. */
  protected static final String SETTING_CALCULATE_MAXIMUM = "Calculate Maximum";

  /** Setting name for Calculate Median. */
  protected static final String SETTING_CALCULATE_MEDIAN = "Calculate Median";

  /** Setting name for Calculate Minimum. */
  protected static final String SETTING_CALCULATE_MINIMUM = "Calculate Minimum";

  /** Setting name for Calculate Standard Deviation. */
  protected static final String SETTING_CALCULATE_STANDARD_DEVIATION = "Calculate Standard Deviation";

  /** Setting name for Calculate Sum. */
  protected static final String SETTING_CALCULATE_SUM = "Calculate Sum";

  /** Setting name for Column Type. */
  protected static final String SETTING_COLUMNTYPE = "Column Type";
  /**
   * A separate key from SETTING_COLUMNTYPE ("Column Type"). A value stored under one is not found
   * under the other.
   */
  protected static final String SETTING_FIELD_TYPE = "Field Type";

  /** Setting name for Column Icon. */
  protected static final String SETTING_COLUMN_ICON = "Column Icon";

  /** Setting name for Currency Expression. */
  protected static final String SETTING_CURRENCY_EXPRESSION = "Currency Expression";

  /** Setting name for Editable. */
  protected static final String SETTING_EDITABLE = "Editable";

  /** Setting name for Effective Date Expression. */
  protected static final String SETTING_EFFECTIVE_DATE_EXPRESSION = "Effective Date Expression";

  /** Setting name for Export. */
  protected static final String SETTING_EXPORT = "Export";
  
  
  /** Setting name for format. */
  protected static final String SETTING_FORMAT = "format";
  /**
   * Shares the value "function" with SETTING_PROGRAM_METHOD and PARAM_PROGRAM_METHOD, so the names
   * are interchangeable as keys.
   */
  protected static final String SETTING_FUNCTION = "function";

  /** Setting name for Dynamic URL. */
  public static final String SETTING_DYNAMIC_URL = "Dynamic URL";

  /** Setting name for Group Header. */
  protected static final String SETTING_GROUP_HEADER = "Group Header";

  /** Setting name for Display Mode. */
  protected static final String SETTING_DISPLAY_MODE = "Display Mode";

  /** Setting name for Image Size. */
  protected static final String SETTING_IMAGE_SIZE = "Image Size";

  /** Setting name for Popup Modal. */
  protected static final String SETTING_POPUP_MODAL = "Popup Modal";

  /** Setting name for program. */
  protected static final String SETTING_PROGRAM = "program";
  /**
   * Same string as SETTING_FUNCTION and PARAM_PROGRAM_METHOD, so all three name one key in
   * whatever map they index. Changing this value alone makes lookups through the other two names
   * miss.
   */
  protected static final String SETTING_PROGRAM_METHOD = "function";

  /** Setting name for Registered Suite. */
  protected static final String SETTING_REGISTERED_SUITE = "Registered Suite";

  /** Setting name for Sortable. */
  protected static final String SETTING_SORTABLE = "Sortable";

  /** Setting name for Sort Program. */
  protected static final String SETTING_SORT_PROGRAM = "Sort Program";

  /** Setting name for Sort Type. */
  protected static final String SETTING_SORT_TYPE = "Sort Type";

  /** Setting name for Table. */
  protected static final String SETTING_TABLE = "table";

  /** Setting name for Target Location. */
  protected static final String SETTING_TARGET_LOCATION = "Target Location";

  /** Setting name for Window Height. */
  protected static final String SETTING_WINDOW_HEIGHT = "Window Height";

  /** Setting name for Window Width. */
  protected static final String SETTING_WINDOW_WIDTH = "Window Width";

  /** Setting name for Edit Access Mask. */
  protected static final String SETTING_EDIT_ACCESS_MASK = "Edit Access Mask";

  /** Setting name for Diff Code. */
  protected static final String SETTING_DIFF_CODE = "Diff Code";

  /** Setting name for Validate All. */
  protected static final String SETTING_VALIDATE_ALL = "ValidateAll";

  /** Setting name for Maximum Length. */
  protected static final String SETTING_MAXIMUM_LENGTH = "Maximum Length";

  /** Property name for Header Repeat. */
  protected static final String PROPERTY_HEADER_REPEAT = "emxNavigator.UITable.HeaderRepeat";

  /** Property name for Remember Selections. */
  protected static final String PROPERTY_REMEMBER_SELECTION = "emxNavigator.UITable.Pagination.RememberSelection";

  /** String value for true. */
  protected static final String TRUE = "true";

  /** String value for false. */
  protected static final String FALSE = "false";

  /** String value for ID. */
  protected static final String SELECT_ID = "id";

  /** String value for Policy. */
  protected static final String SELECT_POLICY = "policy";

  /** String value for Relationship. */
  protected static final String SELECT_RELATIONSHIP = "id[connection]";

  /** String value for Type. */
  protected static final String SELECT_TYPE = "type";

	/* UOM Related Constants */
  protected static final String FORMAT_ALPHANUMERIC = "alphanumeric";
  /**
   * One of the lowercase format values grouped with FORMAT_ALPHANUMERIC and FORMAT_UOM. A
   * case-sensitive match needs exactly "currency".
   */
  protected static final String FORMAT_CURRENCY = "currency";
  /**
   * Lowercase like the other format values, so only "uom" matches under a case-sensitive
   * comparison.
   */
  protected static final String FORMAT_UOM = "uom";


  /** Parameter for Display Mode. */
  protected static final String PARAM_DISPLAY_MODE = "displayMode";

  /** Parameter for Header Repeat. */
  protected static final String PARAM_HEADER_REPEAT = "headerRepeat";

  /** Parameter for Inquiry. */
  protected static final String PARAM_INQUIRY = "inquiry";

  /** Parameter for Inquiry Label. */
  protected static final String PARAM_INQUIRY_LABEL = "inquiryLabel";

  /** Parameter for Title Header. */
  protected static final String PARAM_HEADER = "header";

  /** Parameter for Custom Title Header (for sub process). */
  protected static final String PARAM_CUSTOM_SUB_HEADER = "customSubHeader";

  /** Parameter for Language. */
  protected static final String PARAM_LANGUAGE = "languageStr";

  /** Parameter for Object ID. */
  protected static final String PARAM_OBJECT_ID = "objectId";

  /** Parameter for Pagination. */
  protected static final String PARAM_PAGINATION = "pagination";

  /** Parameter for Portal Mode. */
  protected static final String PARAM_PORTAL_MODE = "portalMode";
  /**
   * Spelled all lowercase, unlike the camelCase "portalMode" of PARAM_PORTAL_MODE. A lookup by
   * name must use this exact spelling.
   */
  protected static final String PARAM_PORTAL_TABLE = "portaltable";

  /** Parameter for Program. */
  protected static final String PARAM_PROGRAM = "program";

  /** Parameter for Program Label. */
  protected static final String PARAM_PROGRAM_LABEL = "programLabel";

  /** Parameter for Remember Selection. */
  protected static final String PARAM_REMEMBER_SELECTION = "rememberSelection";

  /** Parameter for Suite Selected Filter. */
  protected static final String PARAM_SELECTED_FILTER = "selectedFilter";

  /** Parameter for Selection. */
  protected static final String PARAM_SELECTION = "selection";

  /** Parameter for massupdate Selection. */
  protected static final String PARAM_SHOW_MASSUPDATE = "massUpdate";

  /** Property name for massupdate Selection. */
  protected static final String PROPERTY_SHOW_MASSUPDATE = "emxFramework.ShowMassUpdate";

  /** Parameter for Sort Column Name. */
  protected static final String PARAM_SORT_COLUMN_NAME = "sortColumnName";

  /** Parameter for Sort Direction. */
  protected static final String PARAM_SORT_DIRECTION = "sortDirection";

  /** Parameter for Custom Sort Column Name. */
  protected static final String PARAM_CUSTOM_SORT_COLUMN_NAME = "customSortColumns";

  /** Parameter for Custom Sort Direction. */
  protected static final String PARAM_CUSTOM_SORT_DIRECTION = "customSortDirections";

  /** Parameter for Suite Directory. */
  protected static final String PARAM_SUITE_DIRECTORY = "suiteDirectory";

  /** Parameter for Suite Key. */
  protected static final String PARAM_SUITE_KEY = "suiteKey";

  /** Parameter for Table. */
  protected static final String PARAM_TABLE = "table";

  /** Parameter for Table Menu. */
  protected static final String PARAM_TABLE_MENU = "tableMenu";

  /** Parameter for Suite Selected Table Filter. */
  protected static final String PARAM_SELECTED_TABLE = "selectedTable";

  /** Parameter for Direction. */
  protected static final String PARAM_DIRECTION = "direction";

  /** Parameter for Relationship Filter. */
  protected static final String PARAM_RELATIONSHIP = "relationship";

  /** Parameter for Suite Selected Relationship Filter. */
  protected static final String PARAM_SELECTED_RELATIONSHIP = "selectedRelationship";

  /** Parameter for Type Filter. */
  protected static final String PARAM_TYPE = "type";

  /** Parameter for Suite Selected Type Filter. */
  protected static final String PARAM_SELECTED_TYPE = "selectedType";

  /** Parameter for Suite Expand Program Filter. */
  protected static final String PARAM_EXPAND_PROGRAM = "expandProgram";

  /** Parameter for Suite Expand Program Menu Filter. */
  protected static final String PARAM_EXPAND_PROGRAM_MENU = "expandProgramMenu";

  /** Parameter for Suite Selected Program Filter. */
  protected static final String PARAM_SELECTED_PROGRAM = "selectedProgram";

  /** Parameter for Suite Selected Program Label. */
  protected static final String PARAM_SELECTED_PROGRAM_LABEL = "selectedProgramLabel";

  /** Parameter for Suite Selected Method Filter. */
  protected static final String PARAM_SELECTED_METHOD = "selectedMethod";

  /** Parameter for Method Filter. */
  protected static final String PARAM_PROGRAM_METHOD = "function";

  /** Parameter for Freeze Pane. */
  protected static final String PARAM_FREEZE_PANE = "freezePane";

  /** Parameter for Custom Freeze Pane. */
  protected static final String PARAM_CUSTOM_FREEZE_PANE = "customFreezePane";

  /** Parameter for Dynamic Freeze Pane. */
  protected static final String PARAM_DYNAMIC_FREEZE_PANE = "dynamicFreezePane";

  /** Parameter for Dynamic Custom Freeze Pane. */
  protected static final String PARAM_DYNAMIC_CUSTOM_FREEZE_PANE = "dynamicCustomFreezePane";

  /** Parameter for Table row Id. */
  protected static final String PARAM_TABLE_ROW_ID = "emxTableRowId";

  /** Parameter for User Table. */
  protected static final String PARAM_USER_TABLE = "userTable";

  /** Parameter for Auto Filter. */
  protected static final String PARAM_AUTO_FILTER = "autoFilter";

  /** Label for Labels. */
  protected static final String LABEL_LABELS = "Labels";

  /** Label for Type. */
  protected static final String LABEL_TYPE = "Type";

  /** Label for Relationship. */
  protected static final String LABEL_RELATIONSHIP = "Relationship";

  /** Setting name for Relationship Filter. */
  protected static final String SETTING_RELATIONSHIP_FILTER = "Relationship Filter";

  /** Paramete to allow multi column sorting. */
  protected static final String PARAM_MULTI_COLUMN_SORT = "multiColumnSort";

  /** Included list of basic columns for auto filter. */
  protected static StringList autoFilterBasicInclusionList = null;

  /** Included list of attribute columns for auto filter. */
  protected static StringList autoFilterAttributeInclusionList = null;

  /** Excluded list of attribute columns for auto filter. */
  protected static StringList autoFilterAttributeExclusionList = null;

  /** Set span for a row value refers to how many rows a cell occupies. */
  protected static final String ROW_SPAN = "Row Span";

  /** Set span for a column value refers to how many columns a cell occupies. */
  protected static final String COLUMN_SPAN = "Column Span";

  /** Setting name for Add To Hidden Row. */
  protected static final String ADD_TO_HIDDEN_ROW = "Add To Hidden Row";

  /** Setting name for Row Number. */
  protected static final String ROW_NUMBER = "Row Number";

  /**
   * A separate key from SETTING_GROUP_HEADER ("Group Header") and from GROUPBY_COLUMNNAME
   * ("GroupByColumnName"). The three must not be merged or confused when reading settings.
   */
  protected static final String GROUP_NAME = "Group Name";
  /** Row Number value 1. */
  protected static final String ROW_ONE = "1";

  /** Row Number value 2. */
  protected static final String ROW_TWO = "2";
  
  /**
   * The value is camelCase ("filterColumnPosition"), matching the style of the other PARAM_* names
   * rather than the capitalized setting names.
   */
  protected static final String PARAM_FILTER_COLUMN_POSITION = "filterColumnPosition";
  /**
   * The value starts lowercase ("hasFilterColumns"), unlike the other CONTROL_HAS_* keys such as
   * "HasAutoFilter". Control map entries must be written and read with this exact case.
   */
  protected static final String CONTROL_HAS_FILTER_COLUMNS = "hasFilterColumns";
  /**
   * Key for the basic filter column list. It is kept apart from EXPRESSION_FILTER_COLUMNS, so the
   * two lists never share an entry key.
   */
  protected static final String BASIC_FILTER_COLUMNS = "basicFilterColumns";
  /**
   * Key for the expression filter column list, the counterpart of BASIC_FILTER_COLUMNS.
   */
  protected static final String EXPRESSION_FILTER_COLUMNS = "expressionFilterColumns";
  /**
   * Base key for the default in a newly added row. DEFAULT_DISPLAY_NEW_VALUE is this string plus
   * the suffix "_Display", so rename both together.
   */
  protected static final String DEFAULT_NEW_VALUE = "Default_AddNewRow";
  /**
   * Display counterpart of DEFAULT_NEW_VALUE. The pairing holds only while the value stays the
   * base key plus "_Display".
   */
  protected static final String DEFAULT_DISPLAY_NEW_VALUE = "Default_AddNewRow_Display";
  /**
   * Base key for the default in an existing row. It follows the same "_Display" pairing as the
   * new-row keys, with DEFAULT_DISPLAY_EXISTING_VALUE as its partner.
   */
  protected static final String DEFAULT_EXISTING_VALUE = "Default_ExistingRow";
  /**
   * Display counterpart of DEFAULT_EXISTING_VALUE. Keep it equal to that value plus "_Display".
   */
  protected static final String DEFAULT_DISPLAY_EXISTING_VALUE = "Default_ExistingRow_Display";
 
 /**
  * Thin delegate to UICache. Caching policy, the shape of the returned map and what happens for an
  * unknown table name are all decided there, not here. getColumns(HashMap) expects such a map,
  * with its columns under DATA_COLUMNS.
  */
 public static HashMap getTable(Context context, String tableName, boolean useCache)
  {
    // useCache is passed through untouched, so whether a cached definition may be returned is
    // UICache's decision for the given flag.
    return UICache.getTable(context, tableName, useCache);
  }  
 /**
  * Overload without a cache flag. The caching default on this path is whatever UICache applies,
  * not a choice made in this class.
  */
 public static HashMap getTable(Context context, String tableName)
  {
    return UICache.getTable(context, tableName);
  }  
  
  /**
   * Reads the column list stored under DATA_COLUMNS in a table map such as the one getTable
   * returns. A missing key yields null rather than an empty list, so callers must check before
   * iterating. A null tableData throws NullPointerException.
   */
  public static MapList getColumns(HashMap tableData)
  {
    // The map is raw, so nothing checks what was stored under "columns". A value of any other type
    // surfaces here as a ClassCastException, not where the entry was put.
    return (MapList)tableData.get(DATA_COLUMNS);
  }
  /**
   * Returns the column data for the specified table name from the cache.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param tableName a string containing the table name
   * @param columnFilterList a vector of strings containing the column names of the columns to be included in the map list
   * @param useCache whether the cache is used
   * @return a map list containing the column data
   */ 
public static MapList getColumns(Context context, String tableName, Vector columnFilterList, boolean useCache)
  {
    // columnFilterList is passed through as given. Which columns are kept, and how an empty or
    // null list is treated, is decided by UICache.
    return UICache.getColumns(context, tableName, columnFilterList, useCache);
  }
/**
 * Overload without useCache. As with the short getTable, the cache default comes from UICache, so
 * the two getColumns overloads may differ in freshness.
 */
public static MapList getColumns(Context context, String tableName, Vector columnFilterList)
  {
    return UICache.getColumns(context, tableName, columnFilterList);
  }
}
