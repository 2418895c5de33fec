/*
 * Holds the parameter names that URLBuilder uses as map keys and writes into its query string
 * without encoding, so each value must be the literal name, case included. The convenience add
 * methods and transformParameters read these constants, and each zym name pairs with a plain name
 * that transformParameters rewrites into a program:function value.
 */
package com.calnera.apps.app.core.html;

public final class URLParams {

    // URL Parameter Names
    public static final String TABLE = "table";
    public static final String INQUIRY = "inquiry";
    /**
     * When ZYM_PROGRAM is also present, each program value becomes zym + module code +
     * QueryOperations + ":" + run + zymProgram value + _program; for example abcSalesDispatch with
     * List gives substring(3, 16 - 8) = Sales, then zymSalesQueryOperations:runList_program.
     */
    public static final String PROGRAM = "program";
    public static final String HEADER = "header";
    public static final String FORM_NAME = "formName";
    public static final String FRAME_NAME = "frameName";
    public static final String SEARCH_MODE = "searchmode";
    public static final String EXPAND_PROGRAM = "expandProgram";
    /**
     * Both this name and the literal processJPO are rewritten in PostProcess form against
     * ZYM_POST_PROCESS, ending in ProcessOperations and _postprocess.
     */
    public static final String POST_PROCESS_JPO = "postProcessJPO";
    public static final String PRE_PROCESS_JPO = "preProcessJPO";
    public static final String POST_PROCESS_URL = "postProcessURL";
    public static final String PRE_PROCESS_URL = "preProcessURL";
    public static final String SUITE_KEY = "suiteKey";
    public static final String SEARCH_MENU = "searchmenu";
    public static final String SEARCH_COMMAND = "searchcommand";
    public static final String SEARCH_TYPE = "searchType";
    public static final String SEARCH_DISPLAY_TYPE = "searchDisplayType";
    public static final String SEARCH_STATE = "searchState";
    public static final String SEARCH_PROGRAM = "searchProgram";
    public static final String SEARCH_PARAM = "searchParam";
    public static final String SEARCH_CONDITION = "searchCondition";
    public static final String ALLOW_DUPLICATE_CONNECTION = "allowDuplicateConnection";
    public static final String SELECTION = "selection";
    /**
     * Differs from SEARCH_JSP_SUBMIT_URL only in case, and addSubmitURL stores one value under
     * both names, so the built URL carries it twice.
     */
    public static final String SUBMIT_URL = "SubmitURL";
    public static final String SEARCH_PAGE = "searchPage";
    public static final String SEARCH_RESOURCE_FILE = "searchResourceFile";
    public static final String SEARCH_ROW_INDEX = "searchRowIndex";
    public static final String MASS_PROMOTE_DEMOTE = "massPromoteDemote";
    public static final String CANCEL_BUTTON = "CancelButton";
    public static final String TYPE = "Type";
    public static final String COLUMN_DISPLAY_VALUE = "columnDisplayValue";
    public static final String COLUMN_DISPLAY_RANGE_PROGRAM = "columnDisplayRangeProgram";
    public static final String COLUMN_DISPLAY_RANGE_FUNCTION = "columnDisplayRangeFunction";
    public static final String SELECTED_VALUES = "selectedValues";
    public static final String EXPORT = "Export";
    public static final String PRINTER_FRIENDLY = "PrinterFriendly";
    public static final String CUSTOMIZE = "customize";
    public static final String MULTI_COLUMN_SORT = "multiColumnSort";
    public static final String SHOW_CLIPBOARD = "showClipboard";
    public static final String AUTO_FILTER = "autoFilter";
    public static final String OBJECT_ID = "objectId";
    public static final String REL_ID = "relId";
    public static final String PARENT_OID = "parentOID";
    public static final String TOOLBAR = "toolbar";
    public static final String ZYM_PROGRAM = "zymProgram";
    public static final String ZYM_EXPAND_PROGRAM = "zymExpandProgram";
    public static final String FORM = "form";

    // local search JSP constant
    public static final String SEARCH_JSP_SUBMIT_URL = "submitURL";

    // MQL Style constants
    public static final String ZYM_POST_PROCESS = "zymPostProcess";
    public static final String ZYM_PRE_PROCESS = "zymPreProcess";
    /**
     * The add-program and add-process transforms rebuild these values as zym + module code +
     * ProcessOperations, turn the zym values into addFunction values of run + name + _addprocess,
     * and drop any earlier addFunction values.
     */
    public static final String ADD_PROGRAM = "addProgram";
    public static final String ADD_FUNCTION = "addFunction";
    public static final String ZYM_ADD_PROGRAM = "zymAddProgram";
    public static final String ZYM_ADD_PROCESS = "zymAddProcess";

}
