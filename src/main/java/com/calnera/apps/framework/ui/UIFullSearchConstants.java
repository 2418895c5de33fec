/*
 * Names the request parameter keys, field names, program and method names, and query fragments
 * used by the full-search code as string constants. As interface fields they are all implicitly
 * public, static and final, and a class implementing the interface can use them unqualified.
 */
package com.calnera.apps.framework.ui;

public interface UIFullSearchConstants {
    public final static String FIELD = "field";
    public final static String FIELD_ACTUAL = "field_actual";
    public final static String CALLBACKFUNCTION = "callbackFunction";
    public final static String EXLUDEOID = "excludeOID";
    public final static String TEXTSEARCH = "txtTextSearch";
    public final static String EXCLUDEOIDPROGRAM = "excludeOIDprogram";
    public final static String INCLUDEOIDPROGRAM = "includeOIDprogram";
    public final static String FORMINCLUSIONLIST = "formInclusionList";
    public final static String TXTEXCLUDEOIDS = "txtExcludeOIDs";
    public final static String MANDATORYSEARCHPARAM = "mandatorySearchParam";
    public final static String SEARCHCOLLECTIONENABLED = "searchCollectionEnabled";
    public final static String SHOWSAVEDQUERY = "showSavedQuery";
    public final static String VIEWFORMBASED = "viewFormBased";
    /**
     * Values in this group mix cases, for example "TYPES" and "Type", while
     * FIELD_RECENT_SEARCH_TYPES is "types", so each one is a distinct string under equals.
     */
    public final static String FIELD_REVISION = "REVISION";
    public final static String FIELD_TYPES = "TYPES";
    public final static String FIELD_TYPE = "Type";
    public final static String FIELD_CURRENT = "CURRENT";
    public final static String METADATA_AND_FILES = "metadataandfiles";
    public final static String METADATA = "metadata";
    public final static String FILES = "files";
    /**
     * The two method names that follow are kept beside this program name.
     */
    public final static String SNIPPETS_PROGRAM = "emxAEFFullSearch";
    public final static String SNIPPETS_METHOD = "getSearchSnippets";
    public final static String SNIPPETS_REMOVE_RECORDS_METHOD = "removeSearchRecords";
    public final static String APP_SOCKET_ID = "app_socket_id";
    public final static String ATTR_DISP_VAL = "attributeDisplayVals";
    public final static String ATTR_TYPES = "attributeTypes";
    public final static String ATTRBUTES = "attributes";
    public final static String COLUMNS = "columns";
    public final static String DEFAULT_WITH_PRECOND = "default_with_precond";
    public final static String DEFAULT_SEARCH_CRITERIA = "default_search_criteria";
    public final static String MODE = "mode";
    public final static String MULTI_SEL = "multiSel";
    public final static String TITLE = "title";
    public final static String WIDGET_ID = "widget_id";
    public final static String PRECOND = "precond";
    public final static String TYPE_INDEXED_VALUE = "flattenedtaxonomies";
    public final static String QUERY_TYPE_PARAM = "queryType";
    public final static String QUERY_TYPE_INDEXED = "Indexed";
    public final static String FIELD_POLICY = "Policy";
    public final static String FIELD_ROLE = "userrole";
    public final static String COLON = ":";
    public final static String QUOTES = "\"";
    /**
     * Despite its name, EMPTY_STRING holds one space rather than "", so joining with it inserts a
     * space.
     */
    public final static String EMPTY_STRING = " ";
    public final static String FIELD_HEADER = "header";
    public final static String COLUMNS_DISP_VALS = "columnsDisplayVals";
    /**
     * ANDOP and OROP carry a space on each side but NOTOP carries none, so text built with NOTOP
     * needs its own spacing.
     */
    public final static String ANDOP = " AND ";
    public final static String NOTOP = "NOT";
    public final static String OROP = " OR ";
    /**
     * Ends with a colon, so it is used as a prefix written directly before an id.
     */
    public final static String MXID = "mxid:";
    public final static String FIELD_INTERFACE = "INTERFACE";
    public final static String FIELD_INTERFACES = "INTERFACES";
    public final static String RECENT_SEARCH = "recent_search";
    public final static String FIELD_RECENT_SEARCH_TYPES = "types";
    public final static String PRECISE_TYPE_INDEXED_VALUE = "type";
    public final static String RESOURCEID_IN = "resourceid_in";
    public final static String RESOURCEID_NOT_IN = "resourceid_not_in";
    
    public final static String SELECT_PHYSICALID = "physicalid";
    
}
