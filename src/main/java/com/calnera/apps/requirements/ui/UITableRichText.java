/*
 * Builds an indented structure table with a rich text column and serves it to a browser-side
 * editor. init resolves the header, the expand program and table filters and the columns, and
 * stores them with the request map under a table key in the inherited _uiTableData; every later
 * call passes the same key, so init must run first. getChildObjects expands the root through a
 * configured program or a related-object query, getColumnsData turns each row into cell maps, and
 * the render methods and getXMLData turn those maps into HTML fragments or an XML document.
 * getData and processXMLUpdate exchange rich text, plain text and edited column values with the
 * client, and the static getSCE methods resolve editor settings from the session, application
 * properties and person preferences.
 */
package com.calnera.apps.requirements.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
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
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIExpression;
import com.calnera.apps.framework.ui.UIFormCommon;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIRTEUtil;
import com.calnera.apps.framework.ui.UITableIndented;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.PageContext;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.db.ServerVersion;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The instance keeps one table-data map per table key plus the MSG_LOADING text.
 * translateSubmitCancelLabel sets that text on each init call and renderRichtextField reads it, so
 * the loading text is shared by every table key handled by the same instance.
 */
public class UITableRichText extends UITableIndented {

  //
  // Constants
  //
  private static final String FIELD_TYPE_BASIC = "basic";

  // update program settings
  private static final String SETTING_UPDATE_PROGRAM = "Update Program";
  /**
   * Read per changed column in updateTableData. The named program and function run only after the
   * object and relationship attributes have been saved, and only when both settings are non-empty.
   */
  private static final String SETTING_UPDATE_FUNCTION = "Update Function";

  // default page title key
  private static final String KEY_DEFAULT_HEADER = "emxRequirements.SCE.Heading";
  /**
   * Used as the suite when parsing the default header and as the first part of PREFIX_PROPERTY, so
   * a setting such as ScrollDelay is looked up under "eServiceSuiteRequirements.SCE.ScrollDelay".
   */
  private static final String DEFAULT_SUITE = "eServiceSuiteRequirements";

  // and the resource bundle for them
  private static final String BUNDLE = "emxRequirementsStringResource";

  // sorting
  private static final String ATTRIBUTE_SORT_DEFAULT = "Sequence Order";

  private static final String PARAM_TITLE_COLUMN = "titleColumn";

  private static final String PARAM_SUBHEADER = "subHeader";
  /**
   * Both labels arrive as resource keys. translateSubmitCancelLabel replaces them in the request
   * map with the translated text from the StringResourceFileId bundle.
   */
  private static final String PARAM_SUBMIT_LABEL = "submitLabel";
  private static final String PARAM_CANCEL_LABEL = "cancelLabel";

  private static final String EMPTY_STRING = "";

  /**
   * When this request value is "false", getColumnsData treats the freeze pane column of every row,
   * not just the level 0 row, as a root-label cell.
   */
  private static final String IS_INDENTED_VIEW = "isIndentedView";
  /**
   * When this is "true", processRootObjectId keeps the request's own objectId instead of the one
   * taken from emxTableRowId.
   */
  private static final String PARAM_SHOW_PARENT = "showParent";

  /**
   * getColumnsData stores its per-row cell maps under this key. getObjectTitle,
   * getRichTextFieldAccess, renderObjectAttributes and getXMLData read them back by row index, so
   * they depend on getColumnsData having run for the same rows.
   */
  private static final String TABLE_DISPLAY_DATA = "TableDisplayData";

  // keys in the TableDisplayData Rows
  private static final String DISPLAY_VALUE = "displayValue";

  //
  // Keys in the request map
  //
  private static final String SETTING_RICH_TEXT_DEFINITION = "RichTextDefinition";

  //
  // keys in the RichTextAttributes
  //
  private static final String SETTING_RICH_TEXT_CONTENT = "Rich Text Content";
  /**
   * These three names are the setting names on the rich text column and also the keys of the map
   * built by getRichTextAttributeNames. getData and processXMLUpdate use that map to find the
   * attribute that holds each kind of content.
   */
  private static final String SETTING_RICH_TEXT_FORMAT = "Rich Text Format";
  private static final String SETTING_PLAIN_TEXT_CONTENT = "Plain Text Content";

  //
  // Keys in the tabledata
  //
  private static final String DATA_RICH_TEXT_ATTRIBUTES = "RichTextAttributes";

  /**
   * Cache keys in the table data. The rich text definition columns and their attribute-name map
   * are computed on first use and kept for the life of the table key.
   */
  private static final String DATA_RICH_TEXT_COLUMNS = "RichTextTableColumns";

  // keys in the rows of TableDisplayData
  private static final String DATA_RICH_TEXT_ACCESS = "richtextaccess";

  // expand operation location
  public static final String FLAG_ROOT_NODE = "Root Node";
  /**
   * Of these values, only LOCATION_PROPERTIES is compared in this class: getChildObjects returns
   * an empty list for it when no expand program is selected.
   */
  public static final String LOCATION = "location";
  public static final String LOCATION_PROPERTIES = "Properties";
  public static final String LOCATION_SEARCHLIST = "SearchList";
  public static final String LOCATION_CATEGORYLIST = "CategoryList";
  public static final String LOCATION_STRUCTUREBROWSER = "StructureBrowser";

  //
  // Column Setting
  //
  public static final String IS_RICH_TEXT_COLUMN = "isRichTextColumnRMT";

  // string displayed while initializing
  private String MSG_LOADING;

  /*
   * Setting names Recognized
   */
  public static final String SETTING_SCEPOOLSIZE = "PoolSize";
  public static final String SETTING_SCEENABLE_CACHING = "EnableCache";
  public static final String SETTING_SCE_DEFAULT_CONTROL_HEIGHT = "DefaultControlHeight";
  public static final String SETTING_SCE_BOTTOMLESSMODE = "DynamicControlHeight";
  public static final String SETTING_SCE_BOTTOMLESS_THRESHOLD = "MaxDynamicControlsToAdjust";
  public static final String SETTING_SCE_DBCLICK_TO_EDIT = "DblClickToEdit";
  public static final String SETTING_SCE_DATA_SIZE_WARNING = "DataSizeWarning";
  public static final String SETTING_SCE_DATA_SIZE_ERROR = "DataSizeError";
  public static final String SETTING_SCE_RESIZE_DELAY = "ResizeDelay";
  public static final String SETTING_SCE_SCROLL_DELAY = "ScrollDelay";
  public static final String SETTING_SCE_NAV_TOOLTIP_DELAY = "NavTooltipTimeout";
  public static final String SETTING_SCE_NAV_TOOLTIP_WIDTH = "NavTooltipWidth";
  public static final String SETTING_SCE_SELECT_FLIP = "ToggleSelection";
  public static final String SETTING_SCE_SELECT_AUTO = "SyncSelection";
  public static final String SETTING_SCE_MAX_WINDOW = "MaximizeWindow";
  public static final String SETTING_SCE_NAV_TOOLTIP_OFFSET = "NavTooltipRightOffset";
  public static final String SETTING_SCE_NO_SCREEN_UPDATE = "NoScreenUpdate";
  public static final String SETTING_SCE_DEFAULT_VIEW_STYLE = "DefaultViewStyle";
  public static final String SETTING_SCE_DEFAULT_COLUMN_WIDTH = "DefaultColumnWidth";
  public static final String SETTING_SCE_DEFAULT_RICHTEXT_COLUMN_WIDTH = "DefaultRichtextColumnWidth";
  public static final String SETTING_SCE_DEFAULT_INDENTED_RICHTEXT_COLUMN_WIDTH = "DefaultIndentedRichtextColumnWidth";
  public static final String SETTING_SCE_DEFAULT_INDENTATION = "DefaultIndentation";
  public static final String SETTING_SCE_RICHTEXT_COLUMN_POSITION = "RichtextColumnPosition";
  public static final String SETTING_SCE_RICHTEXT_COLUMN_CUSTOM_POSITION = "RichtextColumnCustomPosition";
  public static final String SETTING_SCE_HTML_PREVIEW = "HTMLPreview";
  public static final String SETTING_SCE_ALLOW_OLE_ACTIVATION_FOR_VIEW = "AllowOLEActivationForView";
  public static final String SETTING_SCE_DISPLAY_OLE_ACTIVATION_WARNING = "DisplayOLEActivationWarning";
  public static final String SETTING_SCE_ATTACH_CLIENT_CERT = "AttachClientCert";
  public static final String SETTING_SCE_SUBJECT_NAME = "CertSubjectName";
  public static final String SETTING_SCE_THUMBPRINT = "CertThumbprint";
  public static final String SETTING_SCE_REMEMBER_CERTIFICATE = "RememberCertificate";
  public static final String SETTING_SCE_NO_PROMPT_FOR_CERT = "NoPromptForCert";
  public static final String SETTING_SCE_CLICK_TO_SELECT = "ClickToSelect";

  /**
   * Application property prefix for editor settings. getSCESetting appends the setting name, so
   * PoolSize gives "eServiceSuiteRequirements.SCE.PoolSize".
   */
  public static final String PREFIX_PROPERTY = DEFAULT_SUITE + ".SCE.";
  /**
   * Person admin property prefix for user overrides; the ScrollDelay override is stored as
   * "preference_SCEScrollDelay".
   */
  public static final String PREFIX_PREFERENCE = "preference_SCE";

  //
  // constants for view style
  //
  public static final String TABULAR_STYLE = "tabular";
  /**
   * getSCEDefaultViewStyle returns INDENTED_STYLE only for a case-insensitive match. Anything
   * else, including a missing setting, gives TABULAR_STYLE.
   */
  public static final String INDENTED_STYLE = "indented";
  /**
   * getSCERichtextColumnPosition maps every value except a case-insensitive POSITION_USER_DEFINED
   * to POSITION_PAGE_DEFAULT.
   */
  public static final String POSITION_PAGE_DEFAULT = "pagedefault";
  public static final String POSITION_USER_DEFINED = "userdefined";

  /**
   * Initialize the UI Table and store its data under the given table key.
   */
  public void init(

  Context context,
  PageContext pageContext,
  HashMap requestMap,
  String tableKey,
  Vector assignments)

  throws FrameworkException {

    // All containers are created before the try, so the finally block can always store them under
    // tableKey. If a step throws, the table data is still registered with whatever was filled so
    // far, and the exception then propagates.
    HashMap controlMap = new HashMap();

    // create a hashtable for labels
    HashMap labels = new HashMap();

    // placeholder for objectInfo
    HashMap objectInfo = new HashMap();

    // all the information collected for rendering this table
    HashMap tableData = new HashMap(10);

    MapList columns = new MapList();

    // the object list
    MapList displayList  = new MapList();

    TreeMap sortMap    = new TreeMap();
    TreeMap sortElements = new TreeMap();

    String dummyColumnValues = EMPTY_STRING;
    String dummyRowIds      = EMPTY_STRING;

    // filled by populateTableFilter
    TreeMap TableFilter = new TreeMap();
    // filled by populateExpandFilter
    TreeMap ProgramFilter = new TreeMap();

    String languageStr = getValue (requestMap,"languageStr");

    try {

      // Runs first. Besides translating the labels, it loads MSG_LOADING, which the rich text cell
      // rendering later shows while content is loading.
      translateSubmitCancelLabel(context,requestMap);

      // determine the root node we start with, fixing objectId and relId in the request map
      String rootNodeObjectId = processRootObjectId (requestMap);

      // The header is parsed against the resolved root id, so this step must come after
      // processRootObjectId has applied any emxTableRowId.
      processHeaderSubheader (context, pageContext, requestMap, controlMap, rootNodeObjectId);

      // Fills ProgramFilter and sets selectedProgram to the "program:function" pair that
      // getChildObjects later splits on the colon.
      populateExpandFilter (context,requestMap,assignments, ProgramFilter);

      // Besides returning the table name, this stores "selectedTable" and a Boolean "userTable" in
      // the request map. The user-table branch below unboxes that Boolean directly.
      String table = populateTableFilter (context,requestMap,assignments,TableFilter);

      // An unknown table, or one with no columns, ends init with a FrameworkException; the catch
      // below wraps it again, keeping the original message in the text.
      columns = getColumns(context,table,assignments);

      if(columns == null || columns.size() == 0) {
        throw new FrameworkException("Unable to get Column details for : " + table);
      }

      // Additional columns are appended before processColumns, so the appended ones get the same
      // processing as the table's own columns.
      columns = appendAdditionalColumns(context,columns,requestMap,assignments);

      columns = processColumns (context,controlMap,columns,requestMap);

      // With an explicit "program" request value, no root-node lookup is done. objectInfo stays an
      // empty map, so RootLabel is taken from a map without a "name" entry.
      String daName = getValue(requestMap,"program");
      if(daName==null || daName.length()<=0) {
        objectInfo = getRootNodeInfoMap (context,rootNodeObjectId,requestMap,columns);
      }

      requestMap.put ("RootLabel", getValue(objectInfo, "name") );

      // Builds the Labels map that the finally block stores in the control map.
      addLabels (context,labels,languageStr);

      String sortColumnName = getValue(requestMap,"sortColumnName");
      String sortDirection = getValue(requestMap,"sortDirection");

      // default sort column is the first one
      if(sortColumnName == null || sortColumnName.length() == 0) {
        // The first column becomes the default sort column. It is written back to the request map,
        // so getRequestURL carries it into later requests; sortDirection may still be null.
        sortColumnName = getName((HashMap)columns.get(0));
        requestMap.put("sortColumnName",sortColumnName);
      }

      controlMap.put("SortColumnName",sortColumnName);
      controlMap.put("SortDirection",sortDirection);

      // For user table , add table path to subheader
      if((Boolean) requestMap.get("userTable"))
      {
        // The root table name is the part before the last "~", so "Reqs~custom1" gives "Reqs". A
        // name without "~" makes substring throw, and the catch turns that into a
        // FrameworkException.
        String rootTable = table.substring(0, table.lastIndexOf("~"));
        String prefix = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.CustomTable.Subheader.Prefix");
        String seperator = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.CustomTable.Subheader.Separator");
        StringBuffer tableInfo = new StringBuffer();
        tableInfo.append(prefix);
        tableInfo.append(rootTable);
        // The stored subheader becomes the prefix followed by the root table name. The separator
        // is appended only when a subheader was already set.
        String subHeader = (String)controlMap.get("subHeader");
        if(subHeader !=null && subHeader.length()>0){
          tableInfo.append(seperator);
        }
        controlMap.put("subHeader",tableInfo.toString());

        // The table definition's custom sort settings are copied only when the request has none,
        // so values passed in by the client win. The three-argument row rendering reads them for
        // user tables.
        String customSortColumns = (String) requestMap.get("customSortColumns");
        HashMap tableMap;
        tableMap = getTable(context, table);
        if(customSortColumns == null){
          requestMap.put("customSortColumns", getProperty(tableMap,"customSortColumns"));
        }
        String customSortDirections = (String) requestMap.get("customSortDirections");
        if(customSortDirections == null){
          requestMap.put("customSortDirections", getProperty(tableMap,"customSortDirections"));
        }
      }

    } catch (Exception e) {
      // Every failure, checked or not, is rethrown as a FrameworkException built from toString, so
      // callers only ever see that type.
      e.printStackTrace(System.out);
      throw new FrameworkException(e.toString());
    }
    finally {
      // These puts run even after an exception. ProgramFilter is also copied into the request map,
      // but only when at least one menu option was found.
      controlMap.put("TableFilter", TableFilter);
      controlMap.put("ProgramFilter", ProgramFilter);
      if(!ProgramFilter.isEmpty()){
        requestMap.put("ProgramFilter", ProgramFilter);
      }
      controlMap.put("Labels", labels);

      // store the object information in controlMap
      controlMap.put("ObjectInfo", objectInfo);

      // ObjectList is still empty here; getChildObjects replaces it once the structure is
      // expanded.
      tableData.put("ControlMap", controlMap);
      tableData.put("columns", columns);
      tableData.put("RequestMap", requestMap);
      tableData.put("ObjectList", displayList);

      // A second init with the same key replaces the earlier table data entirely.
      _uiTableData.put(tableKey, tableData);
    }
  }


  /**
   * Drops everything stored for the key, and any exception raised while removing it is swallowed.
   */
  public void removeRichtextTableData(String tableKey){
    try{
      _uiTableData.remove(tableKey);
    }
    catch(Exception e){
      // ignore
    }
  }

  //
  // Access
  //

  private String getRequestURL3(Context context, String tableKey){

    // Turns every request entry into a URL-encoded key=value pair joined by '&'. An entry whose
    // key or value is not a String fails the cast and is skipped, but a key appended before its
    // value failed stays in the buffer.
    StringBuffer tmpQueryString = new StringBuffer();

    Iterator keys = ((Map)getRequestMap(tableKey)).entrySet().iterator();
    while(keys.hasNext()){
      try{
        Map.Entry entry = (Map.Entry)keys.next();
        tmpQueryString.append( XSSUtil.encodeForURL((String)entry.getKey()));
        tmpQueryString.append('=');
        tmpQueryString.append(XSSUtil.encodeForURL((String)entry.getValue()));
        if(keys.hasNext()){
          tmpQueryString.append('&');
        }
      }
      catch(Exception e){
        // ignore
      }
    }

    // Encoding the separators turns the whole query into one value that can itself be passed as a
    // parameter; "a=1&b=2" becomes "a=1%26b=2".
    String encodedQuery =  tmpQueryString.toString().replaceAll("&","%26");
    return encodedQuery;
  }

  /**
   * Appends key=value without URL encoding, with '&' before it only when the buffer already holds
   * something. A missing key adds nothing, and a non-String value makes the cast throw, so that
   * key is skipped silently.
   */
  private  void appendParam(StringBuffer tmpQueryString, String key, Map requestMap){
    try{
      String value = (String)requestMap.get(key);
      if(value != null){
        if(tmpQueryString.length() > 0){
          tmpQueryString.append('&');
        }
        tmpQueryString.append(key);
        tmpQueryString.append('=');
        tmpQueryString.append(value);
      }
    }
    catch(Exception e){
      // ignore
    }
  }

  /**
   * Rebuilds the query string for reloading the page from a fixed list of request keys, in this
   * order. "userTable" is stored as a Boolean by populateTableFilter, so its String cast fails and
   * that entry is skipped.
   */
  public String getRequestURL(Context context, String tableKey){

    StringBuffer tmpQueryString = new StringBuffer();
    HashMap requestMap = getRequestMap(tableKey);
    appendParam(tmpQueryString, "expandProgramMenu",  requestMap);
    appendParam(tmpQueryString, "tableMenu",          requestMap);
    appendParam(tmpQueryString, "RichTextDefinition", requestMap);
    appendParam(tmpQueryString, "selectedProgram",    requestMap);
    appendParam(tmpQueryString, "selectedTable",      requestMap);
    appendParam(tmpQueryString, "indent",             requestMap);
    appendParam(tmpQueryString, "simpleView",         requestMap);
    appendParam(tmpQueryString, "suiteKey",           requestMap);
    appendParam(tmpQueryString, "suiteDirectory",     requestMap);
    appendParam(tmpQueryString, "StringResourceFileId",requestMap);
    appendParam(tmpQueryString, "toolbar",            requestMap);
    appendParam(tmpQueryString, "objectId",           requestMap);
    appendParam(tmpQueryString, "languageStr",        requestMap);
    appendParam(tmpQueryString, "freezePane",         requestMap);
    appendParam(tmpQueryString, "titleColumn",        requestMap);
    appendParam(tmpQueryString, "emxTableRowId",      requestMap);
    appendParam(tmpQueryString, "Export",             requestMap);
    appendParam(tmpQueryString, "PrinterFriendly",    requestMap);
    appendParam(tmpQueryString, "editLink",           requestMap);
    appendParam(tmpQueryString, "expandLevelFilter",  requestMap);
    appendParam(tmpQueryString, "HelpMarker",         requestMap);
    appendParam(tmpQueryString, "showClipboard",      requestMap);
    appendParam(tmpQueryString, "multiColumnSort",    requestMap);
    appendParam(tmpQueryString, "objectCompare",      requestMap);
    appendParam(tmpQueryString, "userTable",          requestMap);
    appendParam(tmpQueryString, "customize",          requestMap);
    appendParam(tmpQueryString, "massPromoteDemote",  requestMap);
    appendParam(tmpQueryString, "triggerValidation",  requestMap);
    appendParam(tmpQueryString, "AutoFilter",         requestMap);
    appendParam(tmpQueryString, "rowGrouping",        requestMap);
    appendParam(tmpQueryString, "CurrencyConverter",  requestMap);
    appendParam(tmpQueryString, "preSaveJPO",         requestMap);

    appendParam(tmpQueryString, "rmm_debug",          requestMap);
    appendParam(tmpQueryString, "uiType",             requestMap);

    appendParam(tmpQueryString, "showParent",         requestMap);

    appendParam(tmpQueryString, "selectedRelationship", requestMap);
    appendParam(tmpQueryString, "selectedObjects",      requestMap);

    // for restore sort option
    appendParam(tmpQueryString, "sortColumnName",     requestMap);
    appendParam(tmpQueryString, "categoryTreeName",        requestMap);

    // needed for editing relationship attributes
    appendParam(tmpQueryString, "editRelationship", requestMap);
    appendParam(tmpQueryString, "resequenceRelationship", requestMap);

    appendParam(tmpQueryString, "connectionProgram",requestMap);

    appendParam(tmpQueryString, "timeStamp", requestMap);
    appendParam(tmpQueryString, "appendURL", requestMap);

    appendParam(tmpQueryString, "CFFExpressionFilterInput", requestMap);
    appendParam(tmpQueryString, "CFFExpressionFilterInput_actualValue", requestMap);
    appendParam(tmpQueryString, "CFFExpressionFilterInput_OID", requestMap);

    appendParam(tmpQueryString, "noLinks", requestMap);

    appendParam(tmpQueryString, "sceRMB", requestMap);

    // Appended unconditionally with a leading '&', so a request with none of the listed keys
    // yields "&fullTextSearch=false".
    tmpQueryString.append("&fullTextSearch=false");

    return tmpQueryString.toString();
  }

  /**
   * Emits one hidden input per present key, with the value HTML-attribute encoded through XSSUtil.
   * The key itself is used as both name and id as given, and a non-String value is skipped through
   * the swallowed cast exception.
   */
  private  void appendElement(Context context, StringBuffer elementsTxt, String key, Map requestMap){
    try{
      String value = (String)requestMap.get(key);
      if(value != null){
        elementsTxt.append("<input type='hidden' name='" + key + "' id='" + key + "' value='" + XSSUtil.encodeForHTMLAttribute(context, value) + "'/>");
      }
    }
    catch(Exception e){
      // ignore
    }
  }

  /**
   * Produces the hidden form fields for a subset of the keys used by getRequestURL. As there, the
   * Boolean "userTable" entry fails the String cast and yields no input.
   */
  public String getRequestElements(Context context, String tableKey){

    StringBuffer elementsTxt = new StringBuffer();
    HashMap requestMap = getRequestMap(tableKey);
    appendElement(context, elementsTxt, "expandProgramMenu", requestMap);
    appendElement(context, elementsTxt, "tableMenu",         requestMap);
    appendElement(context, elementsTxt, "RichTextDefinition",requestMap);
    appendElement(context, elementsTxt, "selectedProgram",   requestMap);
    appendElement(context, elementsTxt, "selectedTable",     requestMap);
    appendElement(context, elementsTxt, "indent",            requestMap);
    appendElement(context, elementsTxt, "simpleView",        requestMap);
    appendElement(context, elementsTxt, "suiteKey",          requestMap);
    appendElement(context, elementsTxt, "suiteDirectory",    requestMap);
    appendElement(context, elementsTxt, "StringResourceFileId",requestMap);
    appendElement(context, elementsTxt, "toolbar",           requestMap);
    appendElement(context, elementsTxt, "objectId",          requestMap);
    appendElement(context, elementsTxt, "languageStr",       requestMap);
    appendElement(context, elementsTxt, "freezePane",        requestMap);
    appendElement(context, elementsTxt, "titleColumn",       requestMap);
    appendElement(context, elementsTxt, "Export",            requestMap);
    appendElement(context, elementsTxt, "PrinterFriendly",   requestMap);
    appendElement(context, elementsTxt, "expandLevelFilter", requestMap);
    appendElement(context, elementsTxt, "HelpMarker",        requestMap);
    appendElement(context, elementsTxt, "showClipboard",     requestMap);
    appendElement(context, elementsTxt, "multiColumnSort",   requestMap);
    appendElement(context, elementsTxt, "objectCompare",     requestMap);
    appendElement(context, elementsTxt, "userTable",         requestMap);
    appendElement(context, elementsTxt, "massPromoteDemote", requestMap);
    appendElement(context, elementsTxt, "triggerValidation", requestMap);
    appendElement(context, elementsTxt, "CurrencyConverter", requestMap);
    appendElement(context, elementsTxt, "preSaveJPO",        requestMap);
    appendElement(context, elementsTxt, "timeStamp",         requestMap);

    return elementsTxt.toString();
  }

  /**
   * Writes a hidden input for every request entry except the listed keys. The value is built by
   * string concatenation, so a null value appears as the text "null".
   */
  private String getRequestElements2(Context context, String tableKey){

    StringBuffer elementsTxt = new StringBuffer();
    String key;
    // set the key/value pairs
    Iterator itr = ((Map)getRequestMap(tableKey)).entrySet().iterator();
    while(itr.hasNext()){
      Map.Entry entry = (Map.Entry)itr.next();

      key = entry.getKey().toString();
      if( !key.equals("SETTINGS") && !key.equals("massUpdate") && !key.equals("header") && !key.equals("subHeader") && !key.equals("emxTableRowId") && !key.equals("TipPage") && !key.equals("emxTableRowIdActual")){
        elementsTxt.append("<input type='hidden' name='" + key + "' id='" + key + "' value='" + entry.getValue() + "'/>");
      }
    }

    return elementsTxt.toString();
  }

  /**
   * Returns the map filled by populateExpandFilter during init, from translated menu label to
   * "program:function".
   */
  public Map getProgramFilter(Context context, String tableKey){
    HashMap controlMap = getControlMap(tableKey);
    return (Map)controlMap.get("ProgramFilter");

  }

  /**
   * Holds the "program:function" pair chosen by populateExpandFilter, or whatever the client sent
   * when no menu or program was configured.
   */
  public String getSelectedProgram(Context context, String tableKey){

    HashMap requestMap = getRequestMap(tableKey);
    String currentView = (String)requestMap.get("selectedProgram");

    return currentView;
  }

  /**
   * Returns the map filled by populateTableFilter, from translated menu label to table name; an
   * entry points to the user table where one replaces the system table.
   */
  public Map getTableFilter(Context context, String tableKey){
    HashMap controlMap = getControlMap(tableKey);
    return (Map)controlMap.get("TableFilter");

  }

  public String getSelectedTable(Context context, String tableKey){

    HashMap requestMap = getRequestMap(tableKey);
    String currentView = (String)requestMap.get("selectedTable");

    return currentView;
  }

  /**
   * Figure out the root node for the table. When emxTableRowId is given, it is split into
   * relId and objectId and the request map is updated accordingly.
   *
   * @param requestMap Map regarding the request
   *
   * @return the object id of the root node
   */
  private String processRootObjectId(HashMap requestMap) {

    // Resolves the root from emxTableRowId when present, else from objectId. The row id is
    // "relId|objectId", optionally followed by more '|' parts: "r1|o1|p1|0" gives relId "r1" and
    // objectId "o1", while "o1" alone gives objectId "o1" and relId "".
    String relId="";

    String objectId = getValue(requestMap,"objectId");
    String relIdObjectId = getValue(requestMap,"relId");

    String rowEditId = getValue(requestMap,"emxTableRowId");

    if(rowEditId != null && rowEditId.length()>0)
    {
      rowEditId = rowEditId.trim();

      int ObjectIndex = rowEditId.indexOf("|");
      if( ObjectIndex != -1)
      {
        relId = rowEditId.substring (0,ObjectIndex);

        objectId = rowEditId.substring(ObjectIndex+1);

        // Anything after a second pipe is cut off, and the object id is trimmed.
        int indexOfNextPipe = objectId.indexOf("|");
        if (indexOfNextPipe != -1) {
          objectId = objectId.substring(0, indexOfNextPipe).trim();
        }
      }
      else
      {
        objectId = rowEditId;
      }

      String location = (String) requestMap.get(LOCATION);

      // With showParent "true" the request's objectId is left untouched, so the returned id can
      // differ from the one later read from the request map.
      if ( !"true".equalsIgnoreCase((String)requestMap.get(PARAM_SHOW_PARENT)) ) {
        requestMap.put("objectId",objectId);
      }

      // relId is always written when a row id was given, even as "", replacing any relId the
      // request carried.
      requestMap.put("relId",relId);
    }

    // Without emxTableRowId, nothing in the request map changes and its objectId is returned as
    // is.
    return objectId;
  }

  /**
   * construct the Page Header and Subheader from requestMap info
   */
  private void processHeaderSubheader(Context context,
  PageContext pageContext,
  HashMap requestMap,
  HashMap controlMap,
  String objectId) throws Exception {

    // The finally block stores header and subheader even when parsing throws. In that case the
    // unparsed request values are kept, and the exception still propagates to init.
    String header = getValue(requestMap,"header");
    String subHeader = getValue(requestMap,"subHeader");

    try {

      String registeredSuite = getValue(requestMap,"suiteKey");
      String languageStr = getValue(requestMap,"languageStr");

      if(header == null || header.length() == 0) {
        // set a standard header for this table
        header = KEY_DEFAULT_HEADER;
        // The default header key is parsed with DEFAULT_SUITE rather than the request's suiteKey,
        // and the translated SCE title is appended after " : ".
        header = UINavigatorUtil.parseHeader(context,pageContext,header,objectId,DEFAULT_SUITE,languageStr);

        header = header + " : " + EnoviaResourceBundle.getProperty(context, BUNDLE, context.getLocale(), "emxRequirements.SCE.Title");
      } else {
        if(header.length()>0) {
          header = UINavigatorUtil.parseHeader(context,pageContext,header,objectId,registeredSuite,languageStr);
        }
      }
      // A missing or empty subheader is stored as "", so later string concatenation never sees
      // null.
      if(subHeader == null || subHeader.length() == 0) {
        subHeader = "";
      } else {
        if(subHeader.length()>0 ) {
          subHeader = UINavigatorUtil.parseHeader(context,pageContext,subHeader,objectId,registeredSuite,languageStr);
        }
      }
    }

    finally {

      controlMap.put("PageHeader",header);
      controlMap.put("subHeader",subHeader);

    }

    return;
  }


  public String getHeaderTitle(Context context, String tableKey){
    HashMap controlMap = getControlMap(tableKey);
    return (String)controlMap.get("PageHeader");
  }

  public String getSubheaderTitle(Context context, String tableKey){
    HashMap controlMap = getControlMap(tableKey);
    return (String)controlMap.get("subHeader");
  }

  /**
   * Translate the submit and cancel labels and load the loading message.
   */
  private void translateSubmitCancelLabel(Context context,
  HashMap requestMap)

  throws Exception {

    // Both labels and the loading message come from the bundle named by StringResourceFileId, in
    // the context locale. Any lookup failure becomes a FrameworkException and aborts init.
    String languageStr = getValue(requestMap,"languageStr");

    try {

      String propFile = getValue(requestMap,"StringResourceFileId");

      String submitLabel = getValue(requestMap,PARAM_SUBMIT_LABEL);
      String cancelLabel = getValue(requestMap,PARAM_CANCEL_LABEL);

      if(submitLabel !=null && submitLabel.length()>0) {
        submitLabel = EnoviaResourceBundle.getProperty(context,propFile,context.getLocale(),submitLabel);
        requestMap.put(PARAM_SUBMIT_LABEL,submitLabel);
      }

      if(cancelLabel!=null && cancelLabel.length()>0) {
        cancelLabel = EnoviaResourceBundle.getProperty(context,propFile,context.getLocale(),cancelLabel);
        requestMap.put(PARAM_CANCEL_LABEL,cancelLabel);
      }

      // Stored on the instance, not per table key, so the most recent init decides the loading
      // text for every table this instance renders.
      MSG_LOADING = EnoviaResourceBundle.getProperty(context, propFile, context.getLocale(), "emxRequirements.SCE.Message.Loading" );

    } catch (Exception e) {
      throw new FrameworkException(e.toString());
    }
  }


  /**
   * Get the translated label of a menu item.
   */
  private String getTranslatedMenuLabel(Context context, Map menuItem, String language)
  throws Exception
  {
    // The raw label is a resource key, looked up in the bundle registered for the menu item's
    // "Registered Suite" setting, in the context locale.
    String rawLabel = UIMenu.getLabel(menuItem);

    String translatedLabel = EnoviaResourceBundle.getProperty(context,
                      UINavigatorUtil.getStringResourceFileId(context,
                                    UIMenu.getSetting(menuItem, "Registered Suite")),context.getLocale(),
                        rawLabel);

    return translatedLabel;
  }

  /**
   * Fills the Labels map with framework strings in the context locale; the client reads them from
   * the control map under "Labels".
   */
  private void addLabels(Context context,
  HashMap labels,
  String language) throws Exception {

    labels.put("Apply", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.FreezePane.Action.Apply"));
    labels.put("Close", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.FreezePane.Action.Close"));
    labels.put("Reset", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.FreezePane.Action.Reset"));
    labels.put("NoObjectsFound", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.Commom.NoObjectsFound"));
    labels.put("Level", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.FreezePane.Level"));
    labels.put("MassUpdate", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.FreezePane.Action.MassUpdate"));
    labels.put("to", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.FreezePane.Action.to"));
    labels.put("from", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.FreezePane.Action.from"));
    labels.put("Refresh", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.FreezePane.Action.Refresh"));

    return;
  }

  /**
   * Fill in the table selection menu and determine the table to use.
   */
  public String populateTableFilter (Context context,
  HashMap requestMap,
  Vector assignments,
  TreeMap tableFilterMap) throws Exception {

    // Chooses the table in rising precedence: the "table" request value, then the first usable
    // command of tableMenu (or the table of a single command with that name), then a non-blank
    // selectedTable. The menu commands also fill tableFilterMap. The menu is not consulted at all
    // when none of the three values is set.
    String languageStr = getValue(requestMap,"languageStr");
    String tableName = getValue(requestMap,"table");
    String tableMenu = getValue(requestMap,"tableMenu");
    String selectedTableName = getValue(requestMap,"selectedTable");

    if(
      (tableName != null && tableName.length()>0) ||
      (tableMenu != null && tableMenu.length()>0) ||
      (selectedTableName != null && selectedTableName.length()>0) ){

      if(tableMenu !=null && tableMenu.length()>0 ) {

        if(UIMenu.getMenu(context,tableMenu)!=null) {
          MapList options = UIMenu.getOnlyCommands(context,tableMenu,assignments,languageStr);
          for(int i=0;i<options.size();i++) {
            Map tableOption = (Map)options.get(i);
            String optionName = getTranslatedMenuLabel(context,tableOption,languageStr);
            String optionSetting = UIMenu.getSetting(tableOption,"table");
            // Commands without a translated label or a table setting are skipped. If the first
            // command is skipped, no menu entry overrides the request's table.
            if(optionName.length()>0 && optionSetting.length()>0) {
              // Keys are translated labels, so the TreeMap sorts the options alphabetically by
              // label. When two commands share a label, the later command's table is kept.
              tableFilterMap.put(optionName,optionSetting);
              if(i==0) {
                tableName = optionSetting;
              }
            }
          }
        } else if (UIMenu.getCommand(context,tableMenu)!=null){
          tableName = UIMenu.getSetting(UIMenu.getCommand(context,tableMenu),"table");
        }
      }
      // a user selected table name takes precedence
      if(selectedTableName !=null && selectedTableName.trim().length()>0) {
        tableName = selectedTableName.trim();
      }
    }

    boolean isUserTable = false;
    String commandName = (String)requestMap.get("customize");
    String customizeOption = EnoviaResourceBundle.getProperty(context,"emxFramework.UITable.Customization");
    // Customization applies when "customize" is "true", or when it is absent or empty and the
    // framework property is "enable". Any other explicit value turns it off.
    if ((("true".equalsIgnoreCase(commandName)) ||
      ((commandName == null || "".equalsIgnoreCase(commandName)) && "enable".equalsIgnoreCase(customizeOption))))
    {
      // replace tablename with a custom one if defined
      String dynamic = getValue(requestMap,"dynamic");
      if(dynamic.equals("")|| dynamic==null){
        tableName = getLastViewedTableName( context, tableName);
      }
      isUserTable = isUserTable(context,tableName);
      String originalTableName = getSystemTableName(context, tableName,isUserTable);
      // Filter entries that point at the system table are retargeted to the name now in use, so
      // choosing that entry opens the replacement table.
      for(Iterator filterIter = tableFilterMap.entrySet().iterator();filterIter.hasNext();) {
        Map.Entry anEntry = ((Map.Entry)filterIter.next());
        String aName = (String)anEntry.getKey();
        String anOriginalName = (String)anEntry.getValue();
        if(anOriginalName.equals(originalTableName)) {
          // replace the value with the name of the replaced table
          tableFilterMap.put(aName,tableName);
        }
      }
    }

    // Stored as a Boolean, not a String. init and the three-argument renderObjectAttributes unbox
    // it directly, while getRequestURL and getRequestElements skip it.
    requestMap.put("userTable",isUserTable);
    requestMap.put("selectedTable",tableName);

    // Fails fast when the chosen table has no configuration, before any column is read.
    HashMap tableinfo = getTable(context,tableName);
    if(tableinfo==null) {
      throw new FrameworkException("Unable to get the Table Configuration for : " + tableName);
    }

    return tableName;
  }

  /**
   * Fill in the expand program menu and determine the selected program.
   */
  public void populateExpandFilter( Context context,
  HashMap requestMap,
  Vector assignments,
  TreeMap ProgramMenuMap) throws Exception {

    // Resolves the expand program as a "program:function" string: the first usable entry of
    // expandProgramMenu (or the single command of that name), with a non-blank selectedProgram
    // taking precedence. Settings program "P" and function "f" give "P:f". The request map is left
    // untouched when none of the three request values is set.
    String languageStr = getValue(requestMap,"languageStr");
    String expandProgramValue = getValue(requestMap,"expandProgram");
    String expandFilterMenu = getValue(requestMap,"expandProgramMenu");
    String selectedProgram = getValue(requestMap,"selectedProgram");

    if( (expandProgramValue != null && expandProgramValue.length()>0) ||
      (expandFilterMenu != null && expandFilterMenu.length()>0) ||
      (selectedProgram!=null && selectedProgram.length()>0)
      ) {
      if( expandFilterMenu!=null && expandFilterMenu.length()>0 ) {
        // nested menu or single command

        if(UIMenu.getMenu(context,expandFilterMenu)!=null) {
          MapList options = UIMenu.getMenu(context,expandFilterMenu,assignments);
          int optionCount = options.size();
          for(int i=0;i<optionCount;i++) {
            HashMap optionEntry = (HashMap)options.get(i);
            // the value is a program:function pair
            String menuEntry = getTranslatedMenuLabel(context,optionEntry,languageStr);
            String expandProgram = UIMenu.getSetting(optionEntry,"program");
            String expandFunction = UIMenu.getSetting(optionEntry,"function");
            // An entry needs a label and a program, but an empty function still produces a value
            // such as "P:".
            if(menuEntry.length()>0 && expandProgram.length()>0 ) {
              ProgramMenuMap.put(menuEntry,expandProgram + ":"+expandFunction);
              if(i==0) {
                expandProgramValue = expandProgram + ":"+expandFunction;
              }
            }
          }
        } else if (UIMenu.getCommand(context,expandFilterMenu)!=null){
          HashMap commandEntry = UIMenu.getCommand(context,expandFilterMenu);
          expandProgramValue = UIMenu.getSetting(commandEntry,"program") + ":" + UIMenu.getSetting(commandEntry,"function");
        }
      }
      // a user selected program takes precedence
      if(selectedProgram !=null && selectedProgram.trim().length()>0) {
        expandProgramValue = selectedProgram.trim();
      }

      requestMap.put("selectedProgram",expandProgramValue);
    }

    return;
  }

  /**
   * Get the Root Node info (name, type and type icon).
   */
  public HashMap
  getRootNodeInfoMap(Context context,
  String objectId,
  HashMap requestMap,
  MapList columnMapList) throws FrameworkException {

    // Returns name, type and typeIcon for the root row. The name is, in order of preference: the
    // translated "Root Label" setting of the freeze pane column (or the first column) with $<
    // expressions substituted; the value that column yields for a one-row list holding only the
    // root; or "type name revision" read from the object.
    HashMap infoMap = new HashMap();

    String objectBased = (String)requestMap.get("objectBased");
    String propFileName = (String)requestMap.get("StringResourceFileId");

    String languageStr = (String)requestMap.get("languageStr");
    String rootLabel = EMPTY_STRING;
    String objectType = EMPTY_STRING;
    String objectIcon = EMPTY_STRING;

    try {

      // use the freezePane column if there is one, else the first column
      String freezePaneColumnName = getValue(requestMap,"freezePane");

      HashMap targetMap = null;

      if(freezePaneColumnName != null && freezePaneColumnName.length() > 0) {
        targetMap = getColumn(context,columnMapList,freezePaneColumnName);
      } else {
        targetMap = (HashMap)columnMapList.get(0);
      }

      if(targetMap == null) {
        throw new FrameworkException("ERROR - The Freeze Pane column settings map is null");
      }

      String commandLabel = getSetting(targetMap,"Root Label");

      if(commandLabel !=null && !"".equals(commandLabel) ) {
        commandLabel = EnoviaResourceBundle.getProperty(context,propFileName,context.getLocale(),commandLabel);

        // Labels containing "$<" are expressions and are evaluated against the root object when
        // there is one.
        if(commandLabel.indexOf("$<" )>=0) {
          if(objectId!=null && objectId.length()>0) {
            commandLabel = UIExpression.substituteValues(context,commandLabel,objectId);
          } else {
            commandLabel = UIExpression.substituteValues(context,commandLabel);
          }
        }
      } else {

        // After this block, objectBased reflects whether objectId is a valid object id, whatever
        // the request passed in.
        if(objectBased == null || "".equals(objectBased) || !"true".equalsIgnoreCase(objectBased) || !"false".equalsIgnoreCase(objectBased)) {
          if(FrameworkUtil.isObjectId(context,objectId)) {
            objectBased = "true";
          } else {
            objectBased = "false";
          }
        }

        // The one-row list marks the row as the root at level 0 and passes a copy of the request
        // map. The column program therefore sees the same context as for a real root row, without
        // altering the stored request.
        MapList objectList = new MapList(1);
        MapList columnList = new MapList(1);
        HashMap paramMap = new HashMap();
        HashMap rowMap = new HashMap();

        columnList.add(new HashMap(targetMap));
        rowMap.put("objectId",objectId);
        rowMap.put("id",objectId);
        rowMap.put(FLAG_ROOT_NODE, "true");
        rowMap.put("level", "0");

        objectList.add(rowMap);

        paramMap.put("RequestMap",new HashMap(requestMap));

        HashMap rootMap = getColumnValuesMap(context,columnList,objectList,paramMap,false);

        if(rootMap != null) {
          String columnType=getSetting(targetMap,"Column Type");

          StringList columnValues = new StringList();

          // Each column type stores its values under a different key of the returned map. Business
          // object and relationship columns yield select lists; program columns yield a Vector
          // array indexed by column, whose first row is read directly.
          if("businessobject".equals(columnType)) {
            BusinessObjectWithSelectList boList = (BusinessObjectWithSelectList)rootMap.get("Businessobject");
            String businessObjectSelectValue = getBusinessObjectSelect(targetMap);
            BusinessObjectWithSelect boWithSelect = (BusinessObjectWithSelect)boList.getElement(0);
            if(boWithSelect !=null) {
              columnValues = boWithSelect.getSelectDataList(businessObjectSelectValue);
            }
          } else if("relationship".equals(columnType)) {
            RelationshipWithSelectList relList = (RelationshipWithSelectList)rootMap.get("Relationship");
            String relationshipSelectValue = getRelationshipSelect(targetMap);
            RelationshipWithSelect relWithSelect = (RelationshipWithSelect)relList.elementAt(0);
            if(relWithSelect !=null) {
              Hashtable relData = relWithSelect.getRelationshipData();
              // A relationship select can come back as a single String or as a StringList; the
              // failed cast routes the list case into the catch.
              try {
                columnValues.add((String)relData.get(relationshipSelectValue));
              } catch (Exception e) {
                columnValues = (StringList)relData.get(relationshipSelectValue);
              }
            }
          } else if (columnType.equals("program")) {
            rootLabel = (String)((Map)((Vector[])rootMap.get("Program"))[0].get(0)).get("DisplayValue");
          } else if (columnType.equals("programHTMLOutput")) {
            rootLabel = (String)((Vector[])rootMap.get("Program"))[0].get(0);
          }

          // For select-based columns, only the first value is used as the label.
          if(columnValues != null && columnValues.size()>0) {
            rootLabel = (String)columnValues.get(0);
          }
        }

        if(objectId != null && objectId.length() >0 && "true".equalsIgnoreCase(objectBased)) {
          DomainObject rootObject = DomainObject.newInstance(context,objectId);

          // The "type name revision" fallback runs only when neither the column nor the Root Label
          // produced any text.
          if( !"".equalsIgnoreCase(objectBased) && (rootLabel ==null || rootLabel.length()<=0) && (commandLabel ==null || "".equals(commandLabel)) ) {
            StringList selects = new StringList();
            selects.add("name");
            selects.add("type");
            selects.add("revision");

            Map rootInfo = rootObject.getInfo(context, selects);

            String rootName = (String)rootInfo.get("name");
            objectType = (String)rootInfo.get("type");
            if (objectType != null)
            {
              objectType=UINavigatorUtil.getAdminI18NString("Type",objectType,languageStr);
            }

            rootLabel = objectType + " " + rootName + " " + (String)rootInfo.get("revision");

            // The icon is looked up only when the translated type came back empty, so typeIcon is
            // usually "".
            if(objectType == null || objectType.length()<=0) {
              objectType = UINavigatorUtil.getAdminI18NString("Type",rootObject.getInfo(context, "type"),languageStr);
              objectIcon = UINavigatorUtil.getTypeIconProperty(context,objectType);
            }
          }
        }

      }

      // A configured Root Label always wins over any computed label.
      if(commandLabel != null && !"".equals(commandLabel)) {
        infoMap.put("name", commandLabel);
      } else {
        infoMap.put("name", rootLabel);
      }
      infoMap.put("type", objectType);
      infoMap.put("typeIcon",objectIcon);
      return infoMap;

    } catch (Exception  e) {
      // Any failure, including a missing freeze pane column, is printed, logged under the parent
      // class's name and rethrown as a FrameworkException.
      e.printStackTrace();
      DebugUtil.debug("UITableIndented:getRootNodeInfoMap : " + e.toString());
      throw new FrameworkException(e.toString());
    }
  }

  //
  // Cached Data Access Maintenance
  //
  public void updateRequestMap( Context context, String tableKey, String key, Object value )
    throws FrameworkException
  {
    // Null keys or values are ignored, so this can add or replace entries but never clear one.
    HashMap tableData = getTableData(tableKey);
    HashMap requestMap = getRequestMap(tableData);
    if(key!=null && value!=null){
      requestMap.put(key,value);
    }

  }

  /**
   * Expands one object and stores the rows as the table's ObjectList. On the first call after
   * init, a "program" request value overrides selectedProgram; the firstTime flag is removed at
   * once, so later calls use selectedProgram only.
   */
  public MapList getChildObjects( Context context, String tableKey,  String objectId)
    throws FrameworkException
  {
    try {

      HashMap tableData = getTableData(tableKey);
      HashMap requestMap = getRequestMap(tableData);

      String firstTime  = getValue(requestMap,"firstTime");

      // clear 'firstTime' flag
      requestMap.remove("firstTime");

      String expandProgramValue= getValue(requestMap,"program");

      String currentExpandProgramValue  = (String)requestMap.get("selectedProgram");

      if(firstTime != null && "true".equalsIgnoreCase(firstTime) && expandProgramValue !=null && expandProgramValue.length()>0){
        currentExpandProgramValue = expandProgramValue;
      }

      MapList objectList;

      // On a properties page without an expand program, an empty list is stored and returned
      // without any query.
      if("Properties".equalsIgnoreCase((String)requestMap.get("location")) &&
            (currentExpandProgramValue == null || currentExpandProgramValue.length() == 0) ) {
          objectList = new MapList();
          tableData.put("ObjectList", objectList);
          return objectList;
      }

      if(currentExpandProgramValue != null && currentExpandProgramValue.length() > 0 ) {
        // The value must have the form "program:function": "P:f" calls function f of program P. A
        // value without a colon makes the second nextToken throw, and that is wrapped as a
        // FrameworkException.
        StringTokenizer st = new StringTokenizer(currentExpandProgramValue,":");
        String program = st.nextToken();
        String nameMethod = st.nextToken();

        // The program receives a copy of the request map carrying the expanded object and
        // expandLevel "0", so the stored request map keeps the original root objectId.
        HashMap requestMapCopy = new HashMap(requestMap);
        requestMapCopy.put("objectId",objectId);
        requestMapCopy.put("expandLevel", "0");
        MapList mlist = (MapList)JPO.invoke(context, program, new String[0], nameMethod, JPO.packArgs(requestMapCopy), MapList.class);

        // drop the trailing expandMultiLevelsJPO marker row
        int mlSize = mlist.size();
        // Only the last row is checked; when it carries an expandMultiLevelsJPO entry, it is
        // dropped before the list is used.
        if(mlSize > 0 && ((Map)mlist.get(mlSize-1)).get("expandMultiLevelsJPO") != null) {
          mlist.remove(mlSize-1);
        }
        objectList = mlist;
      } else {
        // Default behaviour if no Expand Program is assigned to the table
        short sRecurseTolevel=0;
        // Without a program, the object's related objects are queried directly. Each row selects
        // the object id and type, plus the connection id and to.id direction of the relationship.
        StringList strSelectList = new StringList();
        strSelectList.addElement("id");
        strSelectList.addElement("type");

        StringList strRelSelectList= new StringList();
        strRelSelectList.addElement("id[connection]");
        strRelSelectList.addElement("to.id[direction]");

        // direction "from" turns off the to side and "to" turns off the from side; any other
        // value, or none, queries both.
        String dirValue= getValue(requestMap,"direction");
        boolean getFrom = true;
        boolean getTo = true;
        if (dirValue!=null && dirValue.equalsIgnoreCase("from")) {
          getTo=false;
        }
        if (dirValue!=null && dirValue.equalsIgnoreCase("to")) {
          getFrom=false;
        }

        // Patterns default to "*": selectedRelationship beats relationship, and selectedType beats
        // type.
        String selectedRelationship = getValue(requestMap,"selectedRelationship");
        String relationship = getValue(requestMap,"relationship");
        String newRelationship = "*";
        if (selectedRelationship!=null && selectedRelationship.length()!=0) {
          newRelationship = selectedRelationship;
        } else if (relationship!=null && relationship.length()!=0) {
          newRelationship = relationship;
        }

        String selectedType = getValue(requestMap,"selectedType");
        String type = getValue(requestMap,"type");
        String newType = "*";
        if (selectedType!=null && selectedType.length()!=0) {
          newType = selectedType;
        } else if (type!=null && type.length()!=0) {
          newType = type;
        }

        MapList mlt = new DomainObject(objectId).getRelatedObjects(context,
              newRelationship,
              newType,
              strSelectList,
              strRelSelectList,
              getTo,
              getFrom,
              sRecurseTolevel,
              null,
              null
              );
        // Each result row is copied into a new HashMap, so later changes to the rows do not touch
        // the query result's maps.
        objectList = new MapList(mlt.size());
        for (int i=0;i<mlt.size();i++) {
          objectList.add(new HashMap((Map)mlt.get(i)));
        }
      }

      // Sorting is skipped only when the sort column recorded by init is the literal "none".
      if (!(("none".equalsIgnoreCase((String)getControlMap(tableData).get("SortColumnName")))))
      {
        sortObjects(context,tableKey,objectList);
      }

      tableData.put("ObjectList", objectList);
      return objectList;
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Converts an array of Integer to an int[]. A null array gives null, and a non-Integer element
   * throws ClassCastException.
   */
  private int[] unbox( Object[] source) {
    if (source != null) {
      int[] dest = new int[source.length];
      for(int i=0; i<source.length; i++)
        dest[i] = ((Integer)source[i]).intValue();
      return dest;
    } else {
      return null;
    }
  }

  /**
   * Sorts the stored ObjectList in place into tree order, using each connection's Sequence Order
   * attribute. Every row gets a GEN_SEQ path of sequence numbers from the top level down, and rows
   * are ordered by comparing these paths. Rows must be Hashtables and carry numeric level and
   * sequence values, otherwise the cast or parse fails.
   */
  private MapList sortSructure( Context context, String tableKey)
    throws FrameworkException
  {
    try {

      MapList objectList = (MapList) getTableData(tableKey).get("ObjectList");

      String seqAttrStr =  "attribute[" + ATTRIBUTE_SORT_DEFAULT + "]";
      StringList selectRelStmts = new StringList();
      selectRelStmts.addElement(seqAttrStr);

      Vector connectionIds = new Vector();
      for (int i = 0; i < objectList.size(); i++) {
        Map objMap = (Map) objectList.get(i);
        connectionIds.add((String) objMap.get("id[connection]"));
      }

      // One bulk request fetches the attribute for all connection ids. Results are read back by
      // position, so the i-th relationship corresponds to the i-th row.
      RelationshipWithSelectList rlList = Relationship.getSelectRelationshipData(context, (String[])connectionIds.toArray(new String[0]), selectRelStmts);

      StringList seqList = new StringList();
      for (int i = 0; i < objectList.size(); i++) {

        RelationshipWithSelect rWithSel = (RelationshipWithSelect)rlList.elementAt(i);

        if(rWithSel != null){
          Hashtable relData = rWithSel.getRelationshipData();
          // The select may return a String or a StringList; the failed cast sends the list case to
          // the catch, which keeps the first entry.
          try{
            seqList.add((String)relData.get(seqAttrStr));
          } catch (Exception e){
            StringList strlist= (StringList)relData.get(seqAttrStr);
            seqList.add((String)strlist.elementAt(0));
          }
        }
      }

      // build the generated sequence, e.g. [1, 1, 2]
      int prevLevel = -1;
      // The stack holds the current path, one entry per level from the top down to the current
      // row. Rows with levels 1, 2, 2, 1 and sequences 1, 1, 2, 2 get the paths [1], [1,1], [1,2]
      // and [2].
      Stack seqStack = new Stack(); // sequences stack
      for (int i=0; i<objectList.size(); i++) {
        Hashtable info = (Hashtable) objectList.get(i);
        String levelStr = (String) info.get("level");
        String seqStr = (String)seqList.elementAt(i);
        int level = Integer.parseInt(levelStr);
        int seq = Integer.parseInt(seqStr);

        // A deeper row pushes a single entry, even when it skips levels.
        if (level > prevLevel) { // expand level
          prevLevel = level;
          seqStack.push(new Integer(seq));

        } else if (level == prevLevel) { // at the same level
          seqStack.pop();
          seqStack.push(new Integer(seq));

        } else {  // go back to previous level, e.g. 1 from 1.1.1
          // Entries are popped until the stack depth matches the new row's level. Then the sibling
          // at that level is replaced by the new sequence.
          do {
            seqStack.pop();
            prevLevel--;
          } while (level < prevLevel);
          seqStack.pop();
          seqStack.push(new Integer(seq));
        }
        info.put("GEN_SEQ", unbox(seqStack.toArray()));
      }

      // Paths are compared element by element. When one path is a prefix of the other, the shorter
      // sorts first, so parent [1] precedes its child [1,1], which precedes [1,2] and then [2].
      Collections.sort(objectList, new Comparator() {
        public int compare(Object lhs, Object rhs){
          int[] leftseq = (int[]) ((Hashtable)lhs).get("GEN_SEQ");
          int[] rightseq = (int[]) ((Hashtable)rhs).get("GEN_SEQ");
          int minLength = leftseq.length < rightseq.length ? leftseq.length : rightseq.length;
          int i=0;
          while (i<minLength){
            if (leftseq[i]!=rightseq[i]) {
              break;
            }
            i++;
          }

          if (i == minLength) {
            return leftseq.length - rightseq.length;
          } else {
            return leftseq[i] - rightseq[i];
          }
        }
      });

      return objectList;
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Accepts a Boolean or a String. Boolean.parseBoolean makes only "true", in any case, true, so
   * "yes" gives false. Any other type, including null, throws.
   */
  private static boolean parseBoolean(Object o) throws FrameworkException {
    if (o instanceof Boolean) {
      return ((Boolean) o).booleanValue();
    } else if (o instanceof String) {
      return Boolean.parseBoolean((String) o);
    } else {
      throw new FrameworkException("can't convert to boolean");
    }
  }

  /**
   * Get the values of all the columns for each row and store them as the table display data.
   */
  public MapList getColumnsData( Context context, MapList objectList, String tableKey, String userActionOnConfirm,boolean exportFlag)
    throws FrameworkException
  {

    // Builds one display row per object. Each row is a map holding the ids under "o", "r" and "d",
    // the cell maps of every column under "rowData", and the rich text edit flag. All column
    // values come from one getColumnValuesMap call, and the result replaces TABLE_DISPLAY_DATA in
    // the table data.
    MapList tableDisplayData = new MapList(objectList.size());

    try {
      HashMap tableData = getTableData(tableKey);
      HashMap requestMap =  getRequestMap(tableData);

      String languageStr = getValue(requestMap,"languageStr");

      // Columns are read from the stored table data, so each cell index j below matches the column
      // order set up by init.
      MapList columns = getColumns(tableData);

      RelationshipWithSelectList relList = null;
      BusinessObjectWithSelectList boList = null;

      // rich text column of this table, if any
      Map richTextColumnMap = getRichTextColumnMap(context,tableKey);

      Vector[] programFields = null;
      Vector[] imageField = null;
      Vector[] fileField = null;

      HashMap returnMap = null;

      int objectCount = objectList.size();
      int columnCount = columns.size();

      // The first row is read before the size check, so objectList must not be empty.
      String rootNodeAvailable = (String)((Map)objectList.get(0)).get(FLAG_ROOT_NODE);
      boolean bRootNodeAvailable = true;

      if(objectList!=null && objectList.size() > 0) {

        // The table data map itself is passed as the parameter map, so the column programs see
        // everything init stored.
        returnMap = getColumnValuesMap(context, columns, objectList, tableData,true);

        if(bRootNodeAvailable) {
          Vector posCol=new Vector();
          relList = (RelationshipWithSelectList)returnMap.get("Relationship");
          boList = (BusinessObjectWithSelectList)returnMap.get("Businessobject");

          if(relList != null && boList !=null && relList.size() != boList.size()){
            posCol.add(0,new RelationshipWithSelectList());
          }
          else{
            // Unless both lists exist with different sizes, a list of more than one row makes the
            // first row lose its relationship id. The row-0 "r" entry filled below then has no
            // relationship id, while the value retrieval above has already run with it.
            if (objectList.size() > 1){
              ((Map)objectList.get(0)).remove("id[connection]");
              if(posCol != null) {
                if (posCol.size() > 0 ){
                  posCol.remove(0);
                }
                posCol.add(0,new RelationshipWithSelectList());
              }
            }
          }
        }
      }

      // The freeze pane column is located the same way as in getRootNodeInfoMap: by the freezePane
      // request value, else the first column.
      String freezePaneColumnName = getValue(requestMap,"freezePane");

      HashMap targetMap = null;

      if(freezePaneColumnName != null && freezePaneColumnName.length() > 0) {
        targetMap = getColumn(context,columns,freezePaneColumnName);
      } else {
        targetMap = (HashMap)columns.get(0);
      }

      if(returnMap !=null) {
        boList = (BusinessObjectWithSelectList)returnMap.get("Businessobject");
        relList = (RelationshipWithSelectList)returnMap.get("Relationship");
        programFields = (Vector[])returnMap.get("Program");
        imageField = (Vector[])returnMap.get("Image");
        Vector[] checkboxField = (Vector[])returnMap.get("Checkbox");
        fileField = (Vector[])returnMap.get("File");
      }

      // The two buffers are reset for every cell, but several branches replace them with new
      // buffers; either way they always hold only the current cell.
      StringBuffer clValueSB = new StringBuffer(120);       // column value
      StringBuffer clDisplaySB = new StringBuffer(120);     // column display value

      // edit access flags per column, computed by the column's edit access program
      HashMap cachedEditFlagMap = new HashMap();

      // For columns with an Edit Access Program and Function, the program is called once for the
      // whole list and returns one flag per row, cached by column map. A failing program is
      // ignored, which leaves that column editable.
      for (int i=0; i<columnCount; i++){
        HashMap columnMap = (HashMap) columns.get(i);

        String editAccessPrograname = getSetting(columnMap,"Edit Access Program");
        String editAccessFunctionname = getSetting(columnMap,"Edit Access Function");

        if(editAccessPrograname !=null && editAccessFunctionname !=null
          && !"".equals(editAccessPrograname) && !"".equals(editAccessFunctionname)){
          try {
            HashMap paramMapFamily = new HashMap();
            paramMapFamily.put("columnMap",columnMap);
            paramMapFamily.put("requestMap",requestMap);
            paramMapFamily.put("objectList",objectList);

            StringList stringValues = (StringList)JPO.invoke(context,editAccessPrograname,null,editAccessFunctionname,JPO.packArgs(paramMapFamily), StringList.class);

            cachedEditFlagMap.put(columnMap, stringValues);
          } catch(Exception e) {
          }
        }
      }

      for(int i=0; i<objectCount; i++){
        Map objDataMap = (Map)objectList.get(i);
        String rowLevel = getValue(objDataMap,"level");
        HashMap oidRelIdMap = new HashMap();
        Vector rowDataVector = new Vector();

        oidRelIdMap.put("o",getValue(objDataMap,"id"));
        oidRelIdMap.put("r",getValue(objDataMap,"id[connection]"));
        oidRelIdMap.put("d",getValue(objDataMap,"direction"));

        String selected_val = getValue(objDataMap,"selection");

        // Only the first character of the selection value is kept, under "s".
        if(selected_val != null && selected_val.length()>0 ) {
          oidRelIdMap.put("s",selected_val.substring(0,1));
        }

        String indent = getValue(requestMap,IS_INDENTED_VIEW);

        for (int j=0; j<columnCount; j++) {
          boolean hasRootLabel = false;
          HashMap columnMap = (HashMap) columns.get(j);

          // The per-row flag from the edit access program is looked up by row index, so the
          // returned list must hold at least as many entries as there are rows.
          Boolean editable = Boolean.valueOf(true);
          if(cachedEditFlagMap != null){
            StringList stringValues = (StringList)cachedEditFlagMap.get(columnMap);
            if (stringValues != null) {
              editable = Boolean.valueOf(parseBoolean(stringValues.get(i)));
            }
          }

          // A cell is treated as a root cell when its column is the freeze pane column and the row
          // is at level "0", or in every row when the view is not indented. Only then is the
          // column's Root Label translated and, for $< expressions, evaluated against the row's
          // object.
          String label = EMPTY_STRING;
          boolean isFreezePaneColum = false;

          // freeze pane column of the root row (or of every row in the flat view)
          if(targetMap.equals(columnMap) && ("0".equals(rowLevel) || "false".equalsIgnoreCase(indent)))
          {
            isFreezePaneColum = true;

            label = getSetting(targetMap,"Root Label");

            if(label !=null && !"".equals(label))
            {
              hasRootLabel = true;
              String stringResourceFileId = UINavigatorUtil.getStringResourceFileId(context,getSetting(targetMap,"Registered Suite"));
              try {
                label = EnoviaResourceBundle.getProperty(context,stringResourceFileId,context.getLocale(),label);
              } catch (Exception e) {
                throw new FrameworkException(e.toString());
              }

              if(label.indexOf("$<")>=0)
              {
                String rowObjectId = getValue(objDataMap,"id");

                if(rowObjectId !=null && rowObjectId.length()>0)
                {
                  label = UIExpression.substituteValues(context,label,rowObjectId);
                }
                else
                {
                  label = UIExpression.substituteValues(context,label);
                }
              }
            }
          }

          String columnType = getSetting(columnMap,"Column Type") ;
          String adminType = getSetting(columnMap,"Admin Type");                    // returns "attribute_Priority" or "policy" etc..,
          String columnHREF     = getHRef(columnMap);
          clValueSB.setLength(0);
          clDisplaySB.setLength(0);

          String msValue = "";
          StringList columnValues = new StringList();

          // determine editability
          String editAccess = "true";
          // Edit access starts as "true". A RowEditable value other than empty or "show" turns it
          // off. Otherwise the Edit Access Mask is checked: "modify, read" selects
          // current.access[modify] and current.access[read], and the first "false" turns editing
          // off.
          String rowEditableValue = getValue(objDataMap,"RowEditable");

          if (rowEditableValue != null && rowEditableValue.length() > 0 && !"show".equalsIgnoreCase(rowEditableValue) )
          {
            editAccess = "false";
          }
          else
          {
            String editAccessMask = getSetting(columnMap, "Edit Access Mask");
            if (editAccessMask != null) {
              StringTokenizer st = new StringTokenizer(editAccessMask,",");
              while (st.hasMoreTokens()) {
                StringBuffer sb = new StringBuffer(64);
                sb.append("current.access[");
                sb.append(st.nextToken().trim());
                sb.append("]");
                StringList accessList = ((BusinessObjectWithSelect)boList.getElement(i)).getSelectDataList(sb.toString());
                if (accessList != null && "false".equalsIgnoreCase((String)accessList.get(0))) {
                  editAccess = "false";
                  break;
                }
              }
            }
          }

          String typeSelect = "";
          StringList typeValues = new StringList();
          String typeString = "";
          String fieldType = getSetting(columnMap,"Field Type");           // can be basic, attribute or relationship
          if(columnType.equals("businessobject")) {

            String businessObjectSelectValue = getBusinessObjectSelect(columnMap);

            // The UOM path is taken only for attribute fields flagged AssociatedWithUOM whose
            // select names an attribute, is not alphanumeric and is not already a UOM expression.
            boolean resolvedUOMAttr = "true".equalsIgnoreCase(getValue(columnMap,"AssociatedWithUOM")) && fieldType.equalsIgnoreCase("attribute")
                      && businessObjectSelectValue.indexOf("attribute[")!=-1 && !isAlphanumericField(columnMap) && !UOMUtil.isUOMAttributeExpression(businessObjectSelectValue);

            BusinessObjectWithSelect boWithSelect = (BusinessObjectWithSelect)boList.elementAt(i);

            if(hasRootLabel) {
              columnValues.add(label);
            }
            else if(resolvedUOMAttr) {
              // The cell shows the input-unit value converted to a translated unit name. When the
              // person has a unit preference other than "As Entered", the system unit follows in
              // parentheses.
              String displayUnit = "";
              String unitOfMeasure = PersonUtil.getUnitOfMeasure(context);
              String systemUnitSelect = getValue(columnMap,"UOM System Select");
              String inputUnitSelect=getValue(columnMap,"UOM Input Select");
              if(systemUnitSelect.length() > 0 && (unitOfMeasure !=null && !"".equals(unitOfMeasure)) && !("As Entered".equalsIgnoreCase(unitOfMeasure)))
                displayUnit = UOMUtil.convertToI18nUnitName((boWithSelect.getSelectData(systemUnitSelect)),languageStr);

              String sItem =  boWithSelect.getSelectData(inputUnitSelect);
              if(sItem != null && sItem.trim().length() > 0){
                StringList sl1 = FrameworkUtil.split(sItem, " ");
                String inputValue = (String) sl1.get(0);
                String attrUnit = (String) sl1.get(1);
              }
              String sItemDisplay = UOMUtil.convertToI18nUnitName(sItem,languageStr);
              if(displayUnit != null && displayUnit.length() > 0){
                sItemDisplay +=  " ("+displayUnit+")" ;
              }
              columnValues.add(sItemDisplay);

            }else{
              columnValues = boWithSelect.getSelectDataList(businessObjectSelectValue);
            }

            // display the root node's type, name and revision when there is no value
            if( columnValues != null && "".equals((String)columnValues.firstElement()) && isFreezePaneColum && !hasRootLabel)
            {
              // A freeze pane cell whose first value is empty shows the row's "type name revision"
              // instead.
              columnValues = new StringList();
              columnValues.add(getRootTypeNameRevision(context,objDataMap,languageStr));
            }

            // attribute fields are only editable if the attribute exists on the object
            if(fieldType !=null && "attribute".equalsIgnoreCase(fieldType)) {
              // The attribute's type is selected to test that the attribute exists:
              // "attribute[Priority]" becomes "attribute[Priority].type.name", and an empty answer
              // makes the cell read-only.
              int startIndex = businessObjectSelectValue.indexOf("attribute[");
              if(startIndex >= 0){
                int endIndex = businessObjectSelectValue.indexOf("]",startIndex);
                typeSelect = businessObjectSelectValue.substring(startIndex, endIndex+1) + ".type.name";
              }

              StringList sl1 = ((BusinessObjectWithSelect)boList.getElement(i)).getSelectDataList(typeSelect);
              if(sl1!=null){
                typeString = (String)sl1.get(0);
              }
              if(typeString == null || "".equals(typeString.trim())){
                editAccess = "false";
              }
            }
          } else if( columnType.equals("relationship")) {

            // Relationship cells read from the row's relationship data. When the row has no
            // relationship entry, the exception is ignored and an empty table of values is used.
            String relationshipSelectValue = getRelationshipSelect(columnMap);

            Hashtable relData = new Hashtable();
            try{
              RelationshipWithSelect relWithSelect = (RelationshipWithSelect)relList.elementAt(i);
              relData = relWithSelect.getRelationshipData();
            }catch(Exception ex){
              //ignore
            }

            // A value may come back as a String or a StringList; a failed cast anywhere in this
            // block falls back to reading the list form.
            try{
              boolean relResolvedUOMAttr = "true".equalsIgnoreCase(getValue(columnMap,"AssociatedWithUOM")) && fieldType.equalsIgnoreCase("attribute")
                        && relationshipSelectValue.indexOf("attribute[")!=-1 && !isAlphanumericField(columnMap) && !UOMUtil.isUOMAttributeExpression(relationshipSelectValue);

              if(hasRootLabel) {
                columnValues.add(label);
              }
              else if(relResolvedUOMAttr) {
                String displayUnit = "";
                String unitOfMeasure = PersonUtil.getUnitOfMeasure(context);
                String systemUnitSelect = getValue(columnMap,"UOM System Select");
                String inputUnitSelect=getValue(columnMap,"UOM Input Select");
                if(systemUnitSelect.length() > 0 && (unitOfMeasure !=null && !"".equals(unitOfMeasure)) && !("As Entered".equalsIgnoreCase(unitOfMeasure))){
                  displayUnit = UOMUtil.convertToI18nUnitName((String)relData.get(systemUnitSelect),languageStr);
                }
                String sItem =  (String)relData.get(inputUnitSelect);
                if(sItem != null){
                  StringList sl2 = FrameworkUtil.split(sItem, " ");
                  String inputValue = (String) sl2.get(0);
                  String attrUnit = (String) sl2.get(1);
                }
                String sItemDisplay = UOMUtil.convertToI18nUnitName(sItem,languageStr);
                if(displayUnit != null && displayUnit.length() > 0){
                  sItemDisplay +=  " ("+displayUnit+")" ;
                }
                columnValues.add(sItemDisplay);
              }else{
                columnValues.add((String)relData.get(relationshipSelectValue));
              }
            }catch(Exception ex){
              columnValues = (StringList)relData.get(relationshipSelectValue);
            }

            // display the root node's type, name and revision when there is no value
            if(columnValues !=null && "".equals((String)columnValues.firstElement()) && isFreezePaneColum && !hasRootLabel)
            {
              // Same empty-value fallback as for business object columns.
              columnValues = new StringList();
              columnValues.add(getRootTypeNameRevision(context,objDataMap,languageStr));
            }

            // attribute fields are only editable if the attribute exists on the relationship
            if(fieldType !=null && "attribute".equalsIgnoreCase(fieldType)){
              // Same existence test as for object attributes, run against the relationship data.
              int startIndex = relationshipSelectValue.indexOf("attribute[");
              if(startIndex >= 0){
                int endIndex = relationshipSelectValue.indexOf("]",startIndex);
                typeSelect = relationshipSelectValue.substring(startIndex, endIndex+1) + ".type.name";
              }
              try{
                typeValues.add((String)relData.get(typeSelect));
              }catch(Exception ex){
                typeValues = (StringList)relData.get(typeSelect);
              }
              if(typeValues != null){
                typeString = (String)typeValues.get(0);
              }
              if(typeString == null || "".equals(typeString.trim())){
                editAccess = "false";
              }
            }

          }else if(columnType.equals("program") || columnType.equals("programHTMLOutput")) {

            // Program results are one Vector per column, indexed by row. "program" columns return
            // maps and their ActualValue is shown; "programHTMLOutput" columns return the markup
            // itself or, through the catch, a StringList.
            if(hasRootLabel) {
              columnValues.add(label);
            }
            else
            {
              try{
                if(columnType.equals("program")) {
                  columnValues.add((String)((HashMap)programFields[j].get(i)).get("ActualValue"));
                } else {
                  columnValues.add((String)programFields[j].get(i));
                }
              }catch(Exception ex){
                if(columnType.equals("programHTMLOutput")) {
                  columnValues = (StringList)programFields[j].get(i);
                }
              }
            }

            // display the root node's type, name and revision when there is no value
            if(isFreezePaneColum && !hasRootLabel){
              // Program cells also treat the text "null" as empty before falling back to the
              // root's type, name and revision.
              String firstValue = EMPTY_STRING;
              if ( columnValues != null ) {
                firstValue = (String) columnValues.firstElement();
              }
              if("".equals(firstValue) || "null".equalsIgnoreCase(firstValue)){
                columnValues = new StringList();
                columnValues.add(getRootTypeNameRevision(context,objDataMap,languageStr));
              }
            }

          }else if(columnType.equalsIgnoreCase("Image")) {

            // Image columns take the row's entry from their own Vector. When the column has no
            // Vector, the freeze pane cell shows type, name and revision and other cells stay
            // empty.
            if(hasRootLabel) {
              columnValues.add(label);
            }
            else if(imageField[j] !=null){
              columnValues.add((String)imageField[j].get(i));
            }
            else if(imageField[j]==null && isFreezePaneColum && !hasRootLabel) {
              columnValues.add(getRootTypeNameRevision(context,objDataMap,languageStr));
            }else{
              columnValues.add("" );
            }

          }else if(columnType.equals("File")) {

            // File columns follow the same rules as image columns.
            if(hasRootLabel) {
              columnValues.add(label);
            }
            else if(fileField[j] !=null){
              columnValues.add((String)fileField[j].get(i));
            }
            else if(fileField[j]==null && isFreezePaneColum && !hasRootLabel) {
              columnValues.add(getRootTypeNameRevision(context,objDataMap,languageStr));
            }else{
              columnValues.add("" );
            }

          }else if(columnType.equals("icon") ) {
            // The icon path is resolved against the column's registered suite. When the column has
            // an href, the image is wrapped in a link to it.
            String iconRegisteredSuite = getSetting(columnMap,"Registered Suite");
            String staticIconURI = getSetting(columnMap,"Column Icon");
            String iconRegisteredSuiteDirectory = UINavigatorUtil.parseHREF(context, staticIconURI, iconRegisteredSuite);
            if(columnHREF!=null && columnHREF.trim().length()>0){
              columnValues.add("<a href='"+columnHREF+"'>"+"<img src='"+iconRegisteredSuiteDirectory+"'/>"+"</a>" );
            } else {
              columnValues.add("<img src='"+iconRegisteredSuiteDirectory+"'/>" );
            }
          } else {
            // Other column types produce no values, so the cell's raw value and display text stay
            // empty.
            clValueSB.setLength(0);
          }

          // The Alternate OID expression is evaluated on the row's object; the result is emitted
          // later only when the column has an href.
          String alternateOidValue = getSetting(columnMap, "Alternate OID expression");
          String alternateOID = EMPTY_STRING;
          if(alternateOidValue!=null && alternateOidValue.length()>0) {
            BusinessObjectWithSelect boWithSelect = (BusinessObjectWithSelect)boList.getElement(i);
            StringList sl1 = boWithSelect.getSelectDataList(alternateOidValue);
            if(sl1!=null) {
              alternateOID = (String)sl1.firstElement();
            }
          }

          // see if there is an icon to include
          int  typeCount = 0;
          // Either the row's own type or the types from the Alternate Type expression become icon
          // paths "images/<icon>". A type without an icon property gets
          // "images/iconSmallDefault.gif". Only the first icon is used later.
          String showIconValue = getSetting(columnMap,"Show Type Icon");
          String showAltIcon = getSetting(columnMap,"Show Alternate Icon");
          StringList typeIconList = new StringList();
          StringList typeList = new StringList();
          if ((showIconValue != null) && showIconValue.equals("true")) {
            BusinessObjectWithSelect boWithSelect = (BusinessObjectWithSelect)boList.getElement(i);
            typeList.addElement(boWithSelect.getSelectData("type"));
            typeCount=1;
          } else if ((showAltIcon != null) && (showAltIcon.equals("true"))) {
            String altTypeExpression=getSetting(columnMap,"Alternate Type expression");
            if(altTypeExpression!=null) {
              BusinessObjectWithSelect boWithSelect = (BusinessObjectWithSelect)boList.getElement(i);
              typeList = boWithSelect.getSelectDataList(altTypeExpression);
              typeCount=1;
            }
          }

          if(typeCount==1 && typeList!=null && typeList.size() >0 ) {
            StringItr sli = new StringItr(typeList);
            while(sli.next()) {
              String typeName = (String)sli.obj();
              StringBuffer iconName = new StringBuffer(50);
              iconName.append(UINavigatorUtil.getTypeIconProperty(context,typeName));
              if (iconName != null && iconName.toString().length()!=0) {
                iconName.insert(0,"images"+"/");
              } else {
                iconName.setLength(0);
                iconName.append("images/iconSmallDefault.gif" );
              }
              typeIconList.addElement(iconName.toString());
            }
          }

          // encode the values for HTML
          if(exportFlag == false && (columnValues !=null && columnValues.size()>0))
          {
            // Encoding happens only for on-screen output of attribute and basic fields. Export
            // output and program HTML are never encoded, so their text and markup stay as
            // returned.
            if( ("attribute".equalsIgnoreCase( fieldType ) || "basic".equalsIgnoreCase(fieldType)) && !"programHTMLOutput".equalsIgnoreCase(columnType) )
            {
              StringList strListTmp = new StringList();
              StringItr sli = new StringItr(columnValues);
              while(sli.next())
              {
                strListTmp.add(XSSUtil.encodeForHTMLAttribute(context,(String)sli.obj()));
              }
              columnValues = strListTmp;
            }
          }

          // A Root Label replaces all values and is used as both the raw and the display text.
          if(hasRootLabel)
          {
            clValueSB = new StringBuffer(30);
            clValueSB.append((String)columnValues.firstElement());
            clDisplaySB = new StringBuffer(30);
            clDisplaySB.append(clValueSB.toString());
          }
          else if(columnValues !=null && adminType!=null && columnValues.size() >0)
          {
            // Several values are joined with ", " in both buffers, so "A" and "B" give "A, B". The
            // display text is translated by admin type: states through the row's policy or an
            // alternate policy expression, "attribute_" types through the attribute's range names,
            // and anything else through the admin type's translation.
            StringItr sli = new StringItr(columnValues);
            int valueCounter = 0;
            while(sli.next()){
              if (valueCounter > 0) {
                clValueSB.append(", ");
                clDisplaySB.append(", ");
              }
              valueCounter++;
              String fieldValue = (String)sli.obj();
              clValueSB.append(fieldValue);

              if(!"programHTMLOutput".equals(columnType)){
                if(adminType.equals("State")) {
                  String alternatePolicyExpression=getSetting(columnMap,"Alternate Policy expression");
                  if(alternatePolicyExpression!=null && alternatePolicyExpression.length()>0) {
                    StringList sl = ((BusinessObjectWithSelect)boList.getElement(i)).getSelectDataList(alternatePolicyExpression);
                    clDisplaySB.append(UINavigatorUtil.getStateI18NString((String)sl.get(0),fieldValue,languageStr));
                  } else {
                    StringList sl = ((BusinessObjectWithSelect)boList.getElement(i)).getSelectDataList("policy");
                    clDisplaySB.append(UINavigatorUtil.getStateI18NString((String)sl.get(0),fieldValue,languageStr));
                  }
                } else  if (adminType.startsWith("attribute_")){
                  clDisplaySB.append(UINavigatorUtil.getMXI18NString(fieldValue,PropertyUtil.getSchemaProperty(context, adminType),languageStr,"Range"));
                } else {
                  clDisplaySB.append(UINavigatorUtil.getAdminI18NString(adminType,fieldValue,languageStr));
                }
              } else {
                clDisplaySB.append(fieldValue);
              }
            }
          } else if(columnValues != null && columnValues.size() >0){
            // Without an admin type, only the first value is kept.
            clValueSB = new StringBuffer(30);
            clValueSB.append((String)columnValues.firstElement());
            clDisplaySB = new StringBuffer(30);
            clDisplaySB.append(clValueSB.toString());
          }

          HashMap cellAttributesMap = new HashMap();

          String cellFormat = getSetting(columnMap,"format");

          // Date cells keep the stored value under "date" and show the localized date from
          // getLzDate, with its millisecond value under msValue. A conversion failure leaves both
          // the display text and msValue empty.
          if("date".equals(cellFormat)) {
            cellAttributesMap.put("date",clValueSB.toString());
            try {
              if(clValueSB!=null && !"".equalsIgnoreCase(clValueSB.toString()) && !"null".equalsIgnoreCase(clValueSB.toString())) {
                HashMap dateMap = (HashMap)getLzDate (context, clValueSB.toString(),columnMap,requestMap,userActionOnConfirm);
                clDisplaySB = new StringBuffer(20);
                clDisplaySB.append((String)dateMap.get("value"));
                msValue = (String)dateMap.get("msValue");
              }
            } catch (FrameworkException e) {
              clDisplaySB.setLength(0);
              msValue = "";
            }
            cellAttributesMap.put("msValue",msValue);
          }

          // User cells display the person's full name, while "a" keeps the user name.
          if("user".equals(cellFormat)) {
            clDisplaySB = new StringBuffer();
            clDisplaySB.append(PersonUtil.getFullName(context,clValueSB.toString()));
          }

          cellAttributesMap.put("a",clValueSB.toString());

          // Either the access checks or the edit access program can set editMask to "false";
          // renderObjectAttributes turns that into editable="false".
          if( "false".equals(editAccess) ) {
            cellAttributesMap.put("editMask", editAccess);
          }

          if( editable != null && editable.booleanValue() == false ) {
            cellAttributesMap.put("editMask", "false");
          }

          if(typeIconList!= null && typeIconList.size() >0){
            cellAttributesMap.put("i",(String)typeIconList.firstElement());
          }

          if(!(alternateOID == null || "".equals(alternateOID)) && (columnHREF != null) ) {
            cellAttributesMap.put("altOID",alternateOID);
          }

          cellAttributesMap.put(DISPLAY_VALUE,clDisplaySB.toString());

          // FPRootCol marks only the freeze pane cell of the first row.
          if (targetMap != null && targetMap.equals(columnMap) && bRootNodeAvailable && i == 0 ){
            cellAttributesMap.put("FPRootCol","true");
          }
          rowDataVector.add(cellAttributesMap);
        }
        oidRelIdMap.put("rowData",rowDataVector);

        BusinessObjectWithSelect bo = null;
        if(boList != null){
          bo = (BusinessObjectWithSelect)boList.getElement(i);
        }
        // The rich text flag is "false" whenever the rich text column itself is not editable;
        // otherwise the row check in isCellEditable decides.
        String cellEditable = isCellEditable(objDataMap, richTextColumnMap, bo);

        boolean isRichTextCellEditable = false;

        if(richTextColumnMap != null) {
          isRichTextCellEditable = new UIFormCommon().isFieldEditable(richTextColumnMap);
        }
        oidRelIdMap.put(DATA_RICH_TEXT_ACCESS, isRichTextCellEditable ? cellEditable : "false");

        tableDisplayData.add(oidRelIdMap);
      }
      // Each call replaces the stored display data, so a later single-row call overwrites the full
      // table's rows.
      tableData.put(TABLE_DISPLAY_DATA,tableDisplayData);
      return tableDisplayData;
    }
    catch (FrameworkException e) {
      throw e;
    }
    catch (MatrixException e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Returns "true" or "false" for the rich text cell of one row. A RowEditable value other than
   * empty or "show" gives "false", and so does a missing rich text column or row object. Otherwise
   * no access named in the column's Edit Access Mask may read "false".
   */
  private String isCellEditable(Map objDataMap, Map richTextColumnMap, BusinessObjectWithSelect bWs)
  {
    String editable = "true";

    StringList sl = new StringList();

    String rowEditableValue = getValue(objDataMap,"RowEditable");
    if(rowEditableValue!=null && rowEditableValue.length()>0 && !"show".equalsIgnoreCase(rowEditableValue))
    {
      editable    = "false";
    }
    else if (richTextColumnMap != null && bWs != null) {
      // With no mask configured, the cell stays editable.
      String rteColumnAccessMask = getSetting(richTextColumnMap, "Edit Access Mask");
      if (rteColumnAccessMask != null) {
        StringTokenizer st = new StringTokenizer(rteColumnAccessMask,",");

        while (st.hasMoreTokens()) {
          StringBuffer sb = new StringBuffer(64);
          sb.append("current.access[");
          sb.append(st.nextToken().trim());
          sb.append("]");

          // not editable as soon as one access is denied
          sl = bWs.getSelectDataList(sb.toString());
          if (sl != null && "false".equalsIgnoreCase((String)sl.get(0))) {
            editable = "false";
            break;
          }
        }
      }
    } else {
      editable = "false";
    }

    return editable;
  }

  /**
   * Builds "Type Name Revision" with the type translated. An empty part, or any query failure,
   * yields "".
   */
  private String getRootTypeNameRevision(Context context,Map objDataMap,String languageStr){
    String rootNodeTypeNameRevision = "";
    try {

      StringList selects = new StringList();
      selects.add("name");
      selects.add("type");
      selects.add("revision");

      DomainObject domainObj = new DomainObject(getValue(objDataMap,"id"));
      Map info = domainObj.getInfo(context,selects);

      String rootName = getValue(info,"name");
      String rootType = UINavigatorUtil.getAdminI18NString("Type",getValue(info,"type"),languageStr);
      String rootRevision = getValue(info,"revision");

      if(rootName.length()>0 && rootType.length()>0 && rootRevision.length()>0)
        rootNodeTypeNameRevision = i18nNow.getBasicI18NString(rootType,languageStr) + " " + rootName + " " + rootRevision;
    } catch (Exception  e) {
      rootNodeTypeNameRevision = "";
    }
    return rootNodeTypeNameRevision;
  }

  /**
   * Calculates values for range and returns a hashMap containing field values.
   */
  public HashMap getRangeValues( Context context, String tableKey, HashMap columnMap )
    throws MatrixException
  {

    // Returns the choices for a column's input. For UOM attribute fields these map translated unit
    // label to unit name; otherwise they are the column's range values, first sorted by doMapSort
    // when an Attribute Sort Type is set. Columns without an Input Type get an empty map, and a
    // FrameworkException just ends the collection early.
    HashMap returnedMap = new HashMap();

    try {
      UIFormCommon uiFormCommon = new UIFormCommon();

      HashMap requestMap = getRequestMap(tableKey);

      String inputType = getSetting(columnMap,"Input Type");
      String languageStr = getValue(requestMap,"languageStr");
      String sortDirection = getSetting(columnMap,"Sort Direction");

      if(inputType != null && inputType.length()>0){

        Map rangeValues = uiFormCommon.getRangeValues(context,requestMap,getValue(requestMap,"objectId"),getValue(requestMap,"relId"),columnMap, languageStr);

        if(isUOMAttributeField(uiFormCommon, columnMap)){
          StringList unitList = (StringList)columnMap.get("DB UnitList");
          if(unitList.size() > 0){
            String defUnitName;
            String defUnitView;
            unitList.sort();
            for(int s = 0;s < unitList.size(); s++){
              defUnitName = (String)unitList.get(s);
              defUnitView = i18nNow.getDimensionI18NString(FrameworkUtil.findAndReplace(defUnitName," ", "_"),languageStr);
              returnedMap.put(defUnitView,defUnitName);
            }
          }
        }
        // if we have ranges display them
        else if(rangeValues!=null && rangeValues.size()>0) {
          String attributeSortType = getValue(columnMap, "Attribute Sort Type");
          if(attributeSortType != null && !"".equals(attributeSortType) && !"null".equals(attributeSortType)) {
            MapList sortedOptionList = doMapSort(rangeValues, attributeSortType, sortDirection);
            Iterator itr = sortedOptionList.iterator();
            while(itr.hasNext()){
              Map tempMap = (Map)itr.next();
              String optionKey   = (String)tempMap.get("option");
              String optionValue = (String)tempMap.get("value");
              try{
                returnedMap.put(optionKey,optionValue);
              }catch(Exception ex){
                returnedMap.put(optionKey,tempMap.get(optionKey));
              }
            }
          } else {
            Iterator itr = rangeValues.keySet().iterator();
            while(itr.hasNext()){
              String val = (String)itr.next();
              returnedMap.put(val,rangeValues.get(val));
            }
          }
        }
      }

    } catch (FrameworkException e) {
    }
    return returnedMap;
  }

  /**
   * Calculate the attributes for a column, based on the column definition.
   */
  public HashMap getColumnAttributes( Context context, String tableKey, HashMap columnMap )
    throws MatrixException
  {

    // Returns the column's client-side attributes: name, type, label, export flag, href, alt,
    // rangeHref, select expression and AllowManualEdit. As a side effect it rewrites settings of
    // the passed column map: an editable column without an Input Type becomes a textbox, and
    // Dynamic URL is disabled wherever it cannot apply.
    HashMap returnedMap = new HashMap();
    UIFormCommon uiFormCommon = new UIFormCommon();

    String isKeyableDate="false";
    String daDate = "false";
    String userDefinedKeyDatesProperty;
    // A missing AllowKeyableDates property counts as "false".
    try{

      userDefinedKeyDatesProperty = EnoviaResourceBundle.getProperty(context,"emxFramework.AllowKeyableDates");

    }catch(Exception ex){
      userDefinedKeyDatesProperty = "false";
    }

    String daColumnType = getSetting(columnMap,"Column Type");
    String daInputType =getSetting(columnMap,"Input Type");
    String actualSuiteDirectory 	= getSetting(columnMap,"Registered Suite");

    if(uiFormCommon.isFieldEditable(columnMap) && (daInputType == null  || daInputType.length() == 0 )) {
      modifySetting(columnMap,"Input Type","textbox");
    }

    // dynamic url is disabled for non text input types
    if(daInputType != null && daInputType.length() >0 && !"textbox".equals(daInputType) && !"textarea".equals(daInputType)){
      // Dynamic URL is disabled for non-text inputs and for columns with a Range Program here, and
      // further down for non-alphanumeric and UOM fields.
      modifySetting(columnMap,"Dynamic URL","disable");
    }
    if (getSetting(columnMap,"Range Program").length() > 0 ) {
      modifySetting(columnMap,"Dynamic URL","disable");
    }

    returnedMap.put("name",getName(columnMap));
    returnedMap.put("type",daColumnType);

    String daColumnLabel = getLabel(columnMap);
    // Labels holding an img tag get their double quotes turned into single quotes, the same rule
    // as escapeDoubleQuote.
    if(daColumnLabel.indexOf("img")> -1 && daColumnLabel.indexOf("src")> -1){
      daColumnLabel = daColumnLabel.replaceAll("\"", "\'");
    }

    returnedMap.put("label",daColumnLabel);
    returnedMap.put("export",String.valueOf(isColumnExport(columnMap)));

    String allowManualEdit = getSetting(columnMap, "Allow Manual Edit");
    if("date".equals(getSetting(columnMap,"format"))){
      isKeyableDate = userDefinedKeyDatesProperty;
    }

    if(!isAlphanumericField(columnMap)){
      modifySetting(columnMap,"Dynamic URL","disable");
    }

    // Manual entry is allowed for date columns when keyable dates are enabled, or whenever the
    // column sets Allow Manual Edit.
    if((isKeyableDate != null && "true".equalsIgnoreCase(isKeyableDate)) || (allowManualEdit != null && "true".equalsIgnoreCase(allowManualEdit))){
      returnedMap.put("AllowManualEdit","true");
    }

    String columnHREF = getHRef(columnMap);
    if(columnHREF != null && columnHREF.length() > 0) {
      returnedMap.put("href",columnHREF);
    }

    String alt = getAlt(columnMap);

    if(alt != null && alt.length()> 0){
      returnedMap.put("alt",alt);
    }

    // The range helper URL is resolved against the column's suite. If parsing fails, the unparsed
    // URL is still stored under "range" in the column map.
    String range = uiFormCommon.getRangeHelperURL(columnMap);
    if(range != null && range.length()>0){
      try{
        range = UINavigatorUtil.parseHREF(context, range, actualSuiteDirectory);
      }catch(FrameworkException ex){
        ex.printStackTrace(System.out);
      }
      if(range != null && range.length() > 0){
        returnedMap.put("rangeHref",range);
      }
      columnMap.put("range",range);
    }
    String expression="";
    if(daColumnType.equals("businessobject")){
      returnedMap.put("expression",getBusinessObjectSelect(columnMap));
    }
    else if(daColumnType.equals("relationship")){
      returnedMap.put("expression",getRelationshipSelect(columnMap));
    }

    boolean isUOMAttribute = isUOMAttributeField(uiFormCommon, columnMap);
    if(isUOMAttribute){
      String defaultUnitName = getValue(columnMap,"DB Unit");

      modifySetting(columnMap, "Input Type", "textbox");
      modifySetting(columnMap, "Default Unit",defaultUnitName);
      modifySetting(columnMap, "Dynamic URL","disable");
      // UOM fields become textboxes with the database unit as default. Each unit then becomes a
      // setting named by its translated label with the unit name as value, and that is how the
      // unit choices reach the client.
      modifySetting(columnMap,"UOMAssociated",Boolean.valueOf(isUOMAttribute).toString());

      // unit choices for the combo
      String languageStr = getValue(getRequestMap(tableKey),"languageStr");
      String unitname;
      String unitview;
      StringList sl=(StringList)columnMap.get("DB UnitList");
      if(sl.size() > 0){
        sl.sort();
        for(int s = 0;s < sl.size(); s++){
          unitname = (String)sl.get(s);
          unitview = i18nNow.getDimensionI18NString(FrameworkUtil.findAndReplace(unitname," ", "_"),languageStr);
          modifySetting(columnMap,unitview,unitname);
        }
      }
    }

    return returnedMap;
  }

  /**
   * True when the column carries a non-empty expression_businessobject entry; unlike the
   * two-argument form below, the value is not trimmed.
   */
  protected boolean isBusinessObjectExpressionField(Map columnMap){
    return getValue(columnMap,"expression_businessobject").length()>0;
  }

  /**
   * Same UOM test as in getColumnsData, but the field type, select and alphanumeric checks go
   * through UIFormCommon, and relationship selects are considered too.
   */
  protected boolean isUOMAttributeField(UIFormCommon uIFormCommon, Map columnMap)
  {
    String columnNameForUOM =  getValue(columnMap,"AssociatedWithUOM");
    String fieldType = uIFormCommon.getFieldType(columnMap) ;
    String businessObjectSelectValue="";

    if(isBusinessObjectExpressionField(columnMap)){
      businessObjectSelectValue = UIFormCommon.getBusinessObjectSelect(columnMap);
    }else if(uIFormCommon.isRelationshipExpressionField(columnMap)){
      businessObjectSelectValue = UIFormCommon.getRelationshipSelect(columnMap);
    }

    return "true".equalsIgnoreCase(columnNameForUOM) && fieldType.equalsIgnoreCase("attribute")
             && businessObjectSelectValue.indexOf("attribute[")!=-1 && !uIFormCommon.isAlphaNumericField(columnMap)
             && !UOMUtil.isUOMAttributeExpression(businessObjectSelectValue);
  }

  /**
   * Turns the option map into rows {option, value} and sorts them by option name with the given
   * attribute type. A missing direction means ascending, and a null map gives an empty list.
   */
  private MapList doMapSort(Map optionMap, String attributeType, String direction)
  {
      if(optionMap == null)
          return new MapList();

      MapList optionList = new MapList(optionMap.size());
      Iterator keyItr = optionMap.keySet().iterator();
      Map tmpMap = null;
      String option = null;
      String value = null;

      while(keyItr.hasNext()){
          tmpMap = new HashMap();
          option = (String)keyItr.next();
          value  = (String)optionMap.get(option);
          tmpMap.put("option",option);
          tmpMap.put("value", value );
          optionList.add(tmpMap);
      }

      if(direction == null || "".equals(direction)) {
          direction = "ascending"; // default direction
      }

      optionList.sort("option",direction,attributeType);

      return optionList;
  }

  /**
   * Finds the index of the column named by the titleColumn request value by comparing column maps
   * with equals. Without that value, or without a match, column 0 is the title column.
   */
  public int getTitleColumnIndex(Context context, String tableKey)
  {
      HashMap requestMap      = getRequestMap(getTableData(tableKey));
      String  titleColumnName = getValue(requestMap,"titleColumn");

      if((titleColumnName != null) && (titleColumnName.length() > 0))
      {
           MapList columns = getColumns(tableKey);
           HashMap tcm     = getColumn(context, columns, titleColumnName);
           int columnCount = columns.size();

           for(int ix=0; ix<columnCount; ix++)
               if(tcm.equals(columns.get(ix)))
                   return ix;
      }

      return 0;
  }

  /**
   * Returns the display text of one stored cell, with "&#x20;" entities turned back into spaces.
   * Returns "" when no display data or no cell exists for that position.
   */
  public String getObjectTitle(Context context, String tableKey, int row, int column)
  {
    HashMap tableData = getTableData(tableKey);

    MapList tblDisplayData = null;
    Vector rowData = null;

    tblDisplayData = (MapList)tableData.get(TABLE_DISPLAY_DATA);

    if(tblDisplayData != null)
      rowData = (Vector) ((HashMap) tblDisplayData.get(row)).get("rowData");

    HashMap cellData;
    StringBuffer sb = new StringBuffer();

    if(rowData != null)
    {
      cellData = (HashMap) rowData.get(column);

      if(cellData != null)
      {
        String rawHTML  = (String)cellData.get(DISPLAY_VALUE);
        String titleHTML = rawHTML.replaceAll("&#x20;", " ");

        sb.append((titleHTML == null || titleHTML.length() == 0) ? "" : titleHTML);
      }
    }

    return sb.toString();
  }

  //
  // These methods are used for widget control
  //

  /**
   * Returns whether the rich text field of the given row is editable.
   */
  public boolean getRichTextFieldAccess(Context context, String tableKey, int i)
  {
    // Reads the "richtextaccess" flag that getColumnsData stored for row i; false when no display
    // data exists yet.
    HashMap tableData = getTableData(tableKey);

    MapList tblDisplayData = null;
    HashMap dataMap = null;

    tblDisplayData = (MapList)tableData.get(TABLE_DISPLAY_DATA);

    String richTextRowEditMode = "false";
    if(tblDisplayData != null) {
      dataMap = (HashMap)tblDisplayData.get(i);
      richTextRowEditMode = (String)dataMap.get(DATA_RICH_TEXT_ACCESS);
    }

    return "true".equalsIgnoreCase(richTextRowEditMode);
  }

  public String renderObjectAttributes(Context context, String tableKey, int rowId, int level, String oid, String rid, String type, String activeSortColumnNames, String activeSortColumnDirs, boolean bLeaf)
  {
    return renderObjectAttributes(context, tableKey, rowId, level, oid, rid, type, activeSortColumnNames, activeSortColumnDirs, false, bLeaf);
  }

  /**
   * Writes the rich text cell for column index ci. A placeholder gets a span with an empty area
   * element. An interactive page gets a container whose editable attribute comes from
   * getRichTextFieldAccess, holding either MSG_LOADING or a script that creates the control for
   * oid and rid when isUsingIE() is true. A non-interactive page gets an empty span.
   */
  private void renderRichtextField(Context context, String tableKey, int rowId, String oid, String rid, StringBuffer htmlBuffer, boolean bIsRichtextColumnPositionPlaceHolder, boolean bIsInteractiveModePage, int ci,boolean bLoadingInProgress)
  {
    if(bIsRichtextColumnPositionPlaceHolder)
    {
      htmlBuffer.append("<span class=\"M1_CELL c" + ci + "\"><area/></span>");
    } else {
        if(bIsInteractiveModePage){
          htmlBuffer.append("<span class=\"M1_CELL c" + ci + "\"><" + "div class=\"rtccontainer\" editable=\"");
          htmlBuffer.append(getRichTextFieldAccess(context, tableKey, rowId));
          htmlBuffer.append("\">");

          htmlBuffer.append(( bLoadingInProgress ?
                  MSG_LOADING
                  :
                  "<" + "script type=\"text/javascript\"> if(isUsingIE()){ createRichTextControl('" + oid + "', '" + rid + "'); } </script>"));
          htmlBuffer.append("<" + "/div></span>");
        }else{ // non-interactive page
          htmlBuffer.append("<span class=\"M1_CELL c" + ci + "\"></span>");
        }
    }
  }

  /**
   * Renders the attribute cells of one row.
   */
  private String renderObjectAttributes(Context context, String tableKey, int rowId, int level, String oid, String rid, String type, String activeSortColumnNames, String activeSortColumnDirs, boolean isExpandedSubRow, boolean bLeaf)
  {

    // Renders one stored row as a sequence of cell spans. In tabular style every column is
    // rendered with its value only. Otherwise each cell also gets a label header, optionally a
    // sort link, and the column at "rtpos" is skipped. The request must hold a numeric "rtpos", or
    // parseInt throws.
    HashMap tableData = getTableData(tableKey);
    Map requestMap = getRequestMap(tableKey);

    // noLinks "true" suppresses the object link around the first tabular cell.
    boolean noLinks = "true".equalsIgnoreCase((String)requestMap.get("noLinks"));
    boolean usingTabularStyle = false;

    if("true".equalsIgnoreCase((String)requestMap.get(TABULAR_STYLE)))
    {
      usingTabularStyle = true;
    }

    boolean usedInOutline = "true".equalsIgnoreCase((String)requestMap.get("bLoD"));
    int richtextColumnPosition = Integer.parseInt((String)requestMap.get("rtpos"));

    boolean isMultiColumnSort = true;
    if("false".equalsIgnoreCase((String)requestMap.get("multiColumnSort"))){
      isMultiColumnSort = false;
    }

    StringList activeSortColumnNamesList = FrameworkUtil.split(activeSortColumnNames, ",");
    StringList activeSortColumnDirsList = FrameworkUtil.split(activeSortColumnDirs, ",");

    Vector rowData = null;
    MapList tblDisplayData = null;

    tblDisplayData = (MapList)tableData.get(TABLE_DISPLAY_DATA);

    if(tblDisplayData != null)
      rowData = (Vector) ((HashMap) tblDisplayData.get(rowId)).get("rowData");

    HashMap cellData;

    StringBuffer sbTD = new StringBuffer();

    MapList columns = getColumns(tableKey);
    int numColumns = columns.size();

    for(int j=0; j<numColumns; j++)
    {
      // in the indented view the rich text column position is skipped
      if(usingTabularStyle || richtextColumnPosition != j)
      {
        // New window and separator columns produce nothing. The cell's class and ci attribute use
        // the column's index in the full list, so indexes are not renumbered after skipped
        // columns.
        HashMap cMap   = (HashMap)columns.get(j);

        if(!isNewWindowColumn(cMap) && !isSeparatorColumn(cMap))
        {
          boolean isAMXEditable = true;
          String cellValue1 = "&#160;";

          if(rowData != null)
          {
            cellData = (HashMap) rowData.get(j);
            if(cellData != null)
            {
              cellValue1 = (String)cellData.get(DISPLAY_VALUE);

              if("false".equalsIgnoreCase((String)cellData.get("editMask"))) {
                isAMXEditable = false;
              }
            }
          }

          // A non-numeric Width setting makes this parse throw.
          int preferredColumnWidth = 50;
          String preferedWidth = getSetting(cMap, "Width");
          if ((preferedWidth != null) &&(!"".equals(preferedWidth)))
          {
            preferredColumnWidth = new Integer(preferedWidth).intValue();
          }

          sbTD.append("<span class=\"M1_CELL c" + j + "\" ci=\"" + j + "\" editable=\"" + isAMXEditable + "\">");

          if(usingTabularStyle == false)
          {
            sbTD.append("<div class=\"M1_AN\">");

            String daName = getName(cMap);
            String daLabel = getLabel(cMap);

            if(isMultiColumnSort && isColumnSortable(cMap))
            {
              // The arrow direction of an active sort column comes from the same position in the
              // direction list, or from its first entry when the list is shorter. With active
              // columns "Name,Title" and directions "ascending", Title gets "ascending".
              int activeSortIx = activeSortColumnNamesList.indexOf(daName);
              String activeSortDir = "ascending";

              if(activeSortIx != -1)
              {
                if(activeSortColumnDirsList.size() > 0)
                {
                  if(activeSortColumnDirsList.size() > activeSortIx)
                    activeSortDir = (String)activeSortColumnDirsList.get(activeSortIx);
                  else
                    activeSortDir = (String)activeSortColumnDirsList.get(0);
                }
              }

              // The link asks for the opposite direction only for an active column. An inactive
              // column's link passes no direction and shows no arrow.
              String newSortDir   = ("ascending".equalsIgnoreCase(activeSortDir) ? "descending" : "ascending");
              String newSortDirArg = ((activeSortIx != -1) ? (", '" + newSortDir + "'") : "");
              sbTD.append("<a class=\"sortable\" href=\"#\" onclick=\"sortstructure('" + daName + "'").append(newSortDirArg).append("); return false;\">").append(daLabel).append("</a>");
              sbTD.append(((activeSortIx != -1) ? ("<span class=\"" + activeSortDir + "\"></span>") : ""));
            }
            else
            {
              sbTD.append(daLabel);
            }

            sbTD.append("</div>");
          }

          sbTD.append("<div class=\"M1_AV\">");
          if(usingTabularStyle && j == 0)
          {
            // The first tabular column is indented 19 pixels per level, so level 2 gives a
            // 38-pixel spacer. It is followed by the icon from the getRequirementIcons method of
            // emxRMTCommon and, unless noLinks is set, a link that opens the object in a non-modal
            // dialog.
            String initialIndentString = "width=\"" + Integer.toString(19 * level) + "\"";
            sbTD.append("<img src=\"../common/images/utilSpacer.gif\" " + initialIndentString + " height=\"1\" alt=\"\" border=\"0\"></img>");
            sbTD.append("<img src=\"" + generateIconURL(context, "getRequirementIcons", "emxRMTCommon", oid, rid, type, null) + "\"></img>");
            if(!noLinks)
            {
              sbTD.append("<a href=\"javascript:showNonModalDialog('" + generateObjectURL(context, tableKey, oid) + "', 800, 600, true)\" onclick=\"cancelEventBubble(event); return true; \">");
            }
          }

          // Space entities are turned back into spaces, and a blank value is rendered as a
          // non-breaking space, so the cell is never empty.
          String cellValue = cellValue1.replaceAll("&#x20;", " ");
          sbTD.append((cellValue != null && cellValue.trim().length() != 0) ? cellValue : "&#160;");

          if(usingTabularStyle && j == 0 && !noLinks)
          {
            sbTD.append("</a>");
          }
          sbTD.append("</div></span>");
        }
      }
    }
    if(richtextColumnPosition >= columns.size()) {
    }

    if(rowId == tblDisplayData.size()) {
      tableData.remove(tblDisplayData);
    }

    return sbTD.toString();
  }

  // render column header for rich text field
  private void renderRichtextColumnHeader(Context context, String tableKey, StringBuffer sbTH, int ci)
  throws FrameworkException
  {
    // Column header for the rich text column, labelled from the first rich text definition column
    // and followed by the resize separator.
    sbTH.append("<td class=\"M1_AN c" + ci + "h\" ><p class=\"colHeader\">" + getLabel(getRichTextColumnMap(context, tableKey)) + "</p></td>");
    sbTH.append("<td class=\"colsep\" onmousedown=\"columnSeparatorDown(event);\" ci=\"" + ci + "\"></td>");
  }

  /**
   * Creates the table header.
   */
  public String renderObjectAttributesTableHeader( Context context, String tableKey, String activeSortColumnNames, String activeSortColumnDirs )
  throws FrameworkException
  {

    // Builds the header row with one label cell and one separator cell per visible column. Unlike
    // the row rendering, the column at rtpos is not skipped here. The sort link and arrow follow
    // the same rules as in renderObjectAttributes.
    Map requestMap = getRequestMap(tableKey);

    int richtextColumnPosition = Integer.parseInt((String)requestMap.get("rtpos"));

    boolean usingTabularStyle = false;
    if("true".equalsIgnoreCase((String)requestMap.get(TABULAR_STYLE))){
      usingTabularStyle = true;
    }

    boolean useMultiColumnSort = true;
    if("false".equalsIgnoreCase((String)requestMap.get("multiColumnSort"))){
      useMultiColumnSort = false;
    }

    StringList activeSortColumnNamesList = FrameworkUtil.split(activeSortColumnNames, ",");
    StringList activeSortColumnDirsList = FrameworkUtil.split(activeSortColumnDirs, ",");

    StringBuffer sbTH = new StringBuffer();

    MapList columns = getColumns(tableKey);
    int i =0;
    int numItems = columns.size();

    for(; i<numItems; i++)
    {
      HashMap cMap = (HashMap) columns.get(i);

      if(!isNewWindowColumn(cMap) && !isSeparatorColumn(cMap)) {

        String daLabel = getLabel(cMap);
        sbTH.append("<td class=\"M1_AN c" + i + "h\" ><p class=\"colHeader\">");

        if(isColumnSortable(cMap) && useMultiColumnSort)
        {
          String daName = getName(cMap);

          int activeSortIx = activeSortColumnNamesList.indexOf(daName);
          String activeSortDir = "ascending";

          if(activeSortIx != -1)
          {
            if(activeSortColumnDirsList.size() > 0)
            {
              if(activeSortColumnDirsList.size() > activeSortIx)
                activeSortDir = (String)activeSortColumnDirsList.get(activeSortIx);
              else
                activeSortDir = (String)activeSortColumnDirsList.get(0);
            }
          }

          String newSortDir   = ("ascending".equalsIgnoreCase(activeSortDir) ? "descending" : "ascending");
          String newSortDirArg = ((activeSortIx != -1) ? (", '" + newSortDir + "'") : "");
          sbTH.append("<a class=\"sortable\" href=\"#\" onclick=\"sortstructure('" + daName + "'").append(newSortDirArg).append("); return false;\">").append(daLabel).append("</a>");
          sbTH.append(((activeSortIx != -1) ? ("<span class=\"" + activeSortDir + "\"></span>") : "" ));
        }
        else
        {
          sbTH.append(daLabel);
        }

        sbTH.append("</p></td>");
        // The separator carries the column index in ci for the columnSeparatorDown handler.
        sbTH.append("<td class=\"colsep\" onmousedown=\"columnSeparatorDown(event);\" ci=\"" + i + "\"></td>");
      }
    }
    if(richtextColumnPosition >= columns.size()) {
    }

    return sbTH.toString();
  }

  /**
   * Recognizes the new window column by its name, "New Window Icon" or "NewWindow", ignoring case.
   */
  public boolean isNewWindowColumn(HashMap cMap)
  {
    String daName = getName(cMap);

    if("New Window Icon".equalsIgnoreCase(daName) || "NewWindow".equalsIgnoreCase(daName))
      return true;

    return false;
  }

  // Identify the separator column
  public boolean isSeparatorColumn( HashMap cMap )
  {
    // Any Column Type that ends in "separator" counts, not only an exact match.
    String daColumnType = getSetting(cMap, "Column Type") ;
    if( (daColumnType!=null) && (daColumnType.endsWith("separator")) )
      return true;

    return false;
  }

  private boolean isColumnSortable(HashMap cMap)
  {
    String isSortable = getSetting(cMap, "Sortable");

    if (( isSortable != null ) &&("true".equalsIgnoreCase(isSortable)))
    {
      return true;
    }

    return false;
  }

  /**
   * Renders the title and the attribute cells of a single object.
   */
  private String[] renderObjectAttributes( Context context, String tableKey, String timeStamp, String oid, String rid, String objectName, String type, boolean isExpanded, String level )
  throws FrameworkException
  {
    // Renders one object on its own. It builds a one-row list from the given ids and runs
    // getColumnsData for it, which replaces the stored display data with that single row. It then
    // takes the title from row 0 and renders row 0 at the given level, returning {title, cell
    // HTML}.
    MapList objectList = new MapList();
    Hashtable ht = new Hashtable();
    ht.put( "id", oid );
    if(rid!=null && !rid.equals("")) {
      ht.put( "id[connection]", rid );
    }
    ht.put( "type", type );
    ht.put("name",objectName);

    objectList.add( 0, ht );

    getColumnsData(context,objectList,tableKey,timeStamp,false);

    String objectTitle = getObjectTitle(context,tableKey,0,getTitleColumnIndex(context,tableKey));

    Map requestMap = getRequestMap(tableKey);

    // User tables use the custom sort settings copied in by init, other tables the plain sort
    // column and direction; missing values become "". The "userTable" entry must be present
    // because it is unboxed.
    boolean isWorkingOnCustomTable=(Boolean)requestMap.get("userTable");
    String sortColumnName=isWorkingOnCustomTable?(String)requestMap.get("customSortColumns"):(String)requestMap.get("sortColumnName");
    String sortDirection=isWorkingOnCustomTable?(String)requestMap.get("customSortDirections"):(String)requestMap.get("sortDirection");

    String usedSortColumnName    = (sortColumnName != null)               ? sortColumnName : EMPTY_STRING;
    String usedSortDirection     = (sortDirection != null)                ? sortDirection : EMPTY_STRING;

    // The level arrives as text and must be numeric.
    int indentLevel = Integer.parseInt(level);

    String outputLines_u = renderObjectAttributes( context, tableKey, 0, indentLevel, oid, rid, type, usedSortColumnName, usedSortDirection, true, isExpanded );

    return new String[] {objectTitle, outputLines_u};
  }

  //
  //  getXMLData
  //

  public Document getXMLData(Context context, String tableKey, String timeStamp, String oid, boolean skipAttribute) throws Exception
  {
    // Builds the export document: an attributes element listing the exported columns, then one
    // object element per row with its ids, level, modification date, name and cell display values.
    // The row list is reloaded from getChildObjects, with a root row inserted first, when
    // getFilteredObjectList returns null, when the list was marked expired, or when reordering is
    // enabled and the filtered list is the full list itself.
    getRequestMap(tableKey);
    String cache_columnSymbolicNames = "";

    MapList columns = getColumns(tableKey);

    HashMap tableData = getTableData(tableKey);
    MapList objectList = getFilteredObjectList(tableData);

    if (objectList==null || "true".equals(tableData.get ("$Expired")) || (isReorderEnabled(context) && objectList==getObjectList(tableData)))
    {
      objectList = getChildObjects(context,tableKey,oid);
      DomainObject dObj = DomainObject.newInstance(context,oid);

      String rootType = dObj.getInfo(context, "type" );
      String rootName = dObj.getInfo(context, "name" );
      String rootRevision = dObj.getInfo(context,"revision");
      String rootModified = dObj.getInfo(context,"modified");

      // The root row is built by hand with level "0", a Sequence Order of "-1" and the Root Node
      // flag that column programs can test.
      Hashtable root = new Hashtable();
      root.put("id", oid);
      root.put("type", rootType);
      root.put("name", rootName);
      root.put("modified", rootModified);
      root.put("revision", rootRevision);
      root.put("level", "0");
      root.put("attribute[Sequence Order]", "-1");
      root.put("Root Node", "true");

      objectList.add(0, root);
    }

    // exportFlag true means the cell values are not HTML encoded.
    getColumnsData(context, objectList, tableKey, timeStamp, true);

    Element mxRoot = new Element( "mxRoot" );

    if (!skipAttribute) {
      Element attributes = new Element( "attributes" );
      for ( int i=0; i< columns.size(); i++) {
        HashMap columnInfo = (HashMap)columns.get(i);
        if(isNewWindowColumn(columnInfo))
        {
          continue;
        }
        if(isSeparatorColumn(columnInfo))
        {
          continue;
        }
        String name = getName(columnInfo);
        if (name==null || name.length()==0)
          continue;

        // program HTML output and icon columns are only exported when marked for export
        String certColumnType = getSetting(columnInfo, "Column Type");
        boolean isCertCoulumn = false;
        String exportCellValue    = "";
        // Program HTML and icon columns appear only when their Export setting is "true" and they
        // are not rich text columns. Their header text then comes from "emxRequirements.Table."
        // plus the name with spaces removed, so "Rich Text" gives
        // "emxRequirements.Table.RichText".
        if("programHTMLOutput".equalsIgnoreCase(certColumnType) || "icon".equalsIgnoreCase(certColumnType)){
          if("true".equalsIgnoreCase(getSetting(columnInfo, "Export"))){
            isCertCoulumn = true;
            Map sMap=(Map) columnInfo.get("settings");
            final String richTxtSettingName = (String) sMap.get(IS_RICH_TEXT_COLUMN);
            if(richTxtSettingName != null && richTxtSettingName.equals("true"))
            {
              continue;
            }

            exportCellValue = EnoviaResourceBundle.getProperty(context, "emxRequirementsStringResource", context.getLocale(), "emxRequirements.Table."+name.replace(" ",""));
          }
          else
             continue;
        }

        // The order attribute lists the exported names with a trailing comma, e.g. "Name,Title,".
        cache_columnSymbolicNames += name + ",";
        Element attribute = new Element( "attribute" );
        attribute.setAttribute( "name", name );

        if(!isCertCoulumn){
          attribute.addContent( getLabel(columnInfo) );
        }else {
          attribute.addContent( exportCellValue );
        }

        attributes.addContent( attribute );
      }

      attributes.setAttribute( "order", cache_columnSymbolicNames );
      mxRoot.addContent(attributes);
    }

    // Render the subobject content.
    for ( int j=0; j< objectList.size(); j++) {
      Map dataMap = (Map)objectList.get( j );
      Element object = new Element("object");
      object.setAttribute("oid", getValue(dataMap, "id"));
      object.setAttribute("rel", getValue(dataMap, "id[connection]"));
      object.setAttribute("level", getValue(dataMap, "level"));
      object.setAttribute("lud", getValue(dataMap,"modified"));

      Element objectName = new Element("name");
      objectName.addContent(getValue(dataMap,"name"));
      object.addContent(objectName);

      if (!skipAttribute) {

        Element attribute=null;

        Vector rowData = null;
        MapList tblDisplayData = (MapList)tableData.get(TABLE_DISPLAY_DATA);

        if(tblDisplayData != null)
          rowData = (Vector) ((HashMap) tblDisplayData.get(j)).get("rowData");

        // The per-object cells apply only the new window, separator and empty-name filters; the
        // Export rule used for the header list is not applied here.
        for (int k=0; k< columns.size() ;k++) {
          HashMap columnInfo = (HashMap)columns.get(k);
          if(isNewWindowColumn(columnInfo))
          {
            continue;
          }
          if(isSeparatorColumn(columnInfo))
          {
            continue;
          }
          String name = getName(columnInfo);
          if (name==null || name.length()==0)
            continue;
          else {
            attribute = new Element( "attribute" );
            attribute.setAttribute( "name", name );
          }

          String cellValue    = EMPTY_STRING;
          getSetting(columnInfo, "Column Type");

          // Cells are read by column index from the display data built above, so row j of the
          // object list must line up with row j of the display data.
          HashMap cellData = (HashMap)rowData.get(k);
          if(cellData != null)
          {
            cellValue = (String)cellData.get("displayValue");
          }
          attribute.addContent(cellValue);
          object.addContent(attribute);
        }
      }
      mxRoot.addContent(object);
    }

    return new Document(mxRoot);
  }


  /**
   * Answers one client request for an object. The request's "object" element carries objectId and
   * relId plus "richtext", "render" and "plaintext" children; the text "true" asks for that part.
   * The reply holds action "continue" and an object element with the requested parts, or action
   * "error" with "invalid request." when no object element was sent.
   */
  public Document getData(Context context, String tableKey, Document dataObj,
                      String timeStamp, String level) throws Exception
  {
      getRequestMap(tableKey);

      Element  mxRoot = null;
      Element  action = null;
      Element  elemObject = null;

      // The attribute names come from the rich text column settings, which are cached per table
      // key.
      Map richtextAttributes = getRichTextAttributeNames(context,tableKey);
      String contentAttrName = (String)richtextAttributes.get(SETTING_RICH_TEXT_CONTENT);
      String contentFmtName = (String)richtextAttributes.get(SETTING_RICH_TEXT_FORMAT);
      String plainTxtAttrName = (String)richtextAttributes.get(SETTING_PLAIN_TEXT_CONTENT);

      mxRoot = new Element("mxRoot");

      if(dataObj != null)
      {
        Element nodeObject = dataObj.getRootElement().getChild("object");

        if(nodeObject != null)
        {
          String oid = nodeObject.getAttributeValue("objectId");
          String rid = nodeObject.getAttributeValue("relId");

          boolean sendRichtext=false;
          boolean sendRender=false;
          boolean sendPlaintext=false;

          Element pe = nodeObject.getChild("richtext");
          if(pe!=null&&"true".equalsIgnoreCase(pe.getText())){
            sendRichtext=true;
          }

          pe = nodeObject.getChild("render");
          if(pe!=null&&"true".equalsIgnoreCase(pe.getText())){
            sendRender=true;
          }

          pe = nodeObject.getChild("plaintext");
          if(pe!=null&&"true".equalsIgnoreCase(pe.getText())){
            sendPlaintext=true;
          }

          DomainObject domain = DomainObject.newInstance(context, oid);

          action = new Element("action");
          action.addContent("continue");

          elemObject = new Element("object");
          elemObject.setAttribute("objectId", oid);
          elemObject.setAttribute("relId",rid);

          getTableData(tableKey);

          // send row html content to client
          if(sendRender)
          {
            String name = domain.getInfo(context, "name" );
            // The modification date is sent as milliseconds; "#DENIED!" gives 0.
            long lud = getServerTimeStamp(domain.getInfo(context, "modified" ));
            String type = domain.getInfo(context, "type" );

            String relType="";
            // The relationship type name is read only for a non-empty relId, and the relationship
            // is closed again using the state returned by openRelationship.
            if(rid!=null&&!rid.equals("")){
              DomainRelationship domRel = DomainRelationship.newInstance(context,rid);
              Boolean openWrite = domRel.openRelationship(context);
              relType = domRel.getTypeName();
              domRel.closeRelationship(context,openWrite);
            }

            // A type that carries the rich text content attribute is reported with hasRTC "true".
            boolean isLeafVar = isLeafType(context,tableKey,type);

            String hasRTC = isLeafVar?"true":"false";

            String oURL = generateObjectURL(context,tableKey,oid);

            String iURL = generateIconURL(context, "getRequirementIcons", "emxRMTCommon", oid, rid, type, relType);

            // This re-renders the row through getColumnsData, which replaces the stored display
            // data with this single row.
            String[] ret=renderObjectAttributes(context,tableKey,timeStamp,oid,rid,name,type,isLeafVar,level);
            String attrs = ret[1];

            Element elemRender = new Element("render");
            elemObject.addContent(elemRender);

            Element elemObjectName = new Element("objectName");
            elemObjectName.addContent(ret[0]);
            elemRender.addContent(elemObjectName);

            Element elemType = new Element("type");
            elemType.addContent(type);
            elemRender.addContent(elemType);

            Element elemRel = new Element("rel");
            elemRel.addContent(relType);
            elemRender.addContent(elemRel);

            Element elemLud = new Element("lud");
            elemLud.addContent("" + lud);
            elemRender.addContent(elemLud);

            Element elemOURL = new Element("objectURL");
            elemOURL.addContent(oURL);
            elemRender.addContent(elemOURL);

            Element elemIURL = new Element("iconURL");
            elemIURL.addContent(iURL);
            elemRender.addContent(elemIURL);

            Element elemRTCFlag = new Element("hasRTC");
            elemRTCFlag.addContent(hasRTC);
            elemRender.addContent(elemRTCFlag);

            Element elemAttrs = new Element("attribHTML");
            elemAttrs.addContent(attrs);
            elemRender.addContent(elemAttrs);

          }

          // send rtf or plaintext content to client
          if(sendRichtext){
            String rtfContent =  domain.getInfo(context,"attribute["+contentAttrName+"]");
            if(rtfContent==null)
              rtfContent="";

            // A missing format defaults to "rtf.gz.b64", the form produced by compressAndEncode.
            // Content in "html" format is sent as an empty string along with its format attribute.
            String fmt = domain.getInfo(context,"attribute["+contentFmtName+"]");
            if(fmt==null)
             fmt="rtf.gz.b64";

            // html content is not sent as rich text
            if(fmt.equals("html")){
                rtfContent="";
            }
            Element elemContent = new Element("richtext");
            elemContent.setAttribute("format", fmt);
            elemContent.addContent(rtfContent);
            elemObject.addContent(elemContent);
          }
          if(sendPlaintext){
            String plainTxt = domain.getInfo(context,"attribute[" + plainTxtAttrName + "]");
            // A missing plain text attribute is sent as a single space.
            if (plainTxt == null)
                    plainTxt=" ";
            Element elemContent = new Element("plaintext");
            elemContent.addContent(plainTxt);
            elemObject.addContent(elemContent);

          }

          mxRoot.addContent(action);
          mxRoot.addContent(elemObject);

          return new Document(mxRoot);
        }

      }
      action = new Element("action");
      action.addContent("error");
      Element message = new Element("message");
      message.addContent("invalid request.");
      mxRoot.addContent(action);
      mxRoot.addContent(message);

      return new Document(mxRoot);
  }

  //
  //  processXMLUpdate
  //

  public String[] processXMLUpdate( Context context, String tableKey, Document data, String timeStamp, Locale locale)
    throws FrameworkException
  {

    // the list of updated objects
    List result = new ArrayList();

    // Applies a client update document. For each "object" element, it saves the changed column
    // values through updateTableData, then writes the rich text content, its format and the plain
    // text to the object's rich text attributes. Returns one "objectId|relId" entry per processed
    // object, e.g. "o1|r1", or "o1|null" when relId is absent.
    HashMap requestMap = getRequestMap(tableKey);
    String languageStr = (String)requestMap.get("languageStr");

    Map richtextAttributes = getRichTextAttributeNames(context,tableKey);
    String contentAttrName = (String)richtextAttributes.get(SETTING_RICH_TEXT_CONTENT);
    String contentFmtName = (String)richtextAttributes.get(SETTING_RICH_TEXT_FORMAT);
    String plainTxtAttrName = (String)richtextAttributes.get(SETTING_PLAIN_TEXT_CONTENT);

    if(data != null)
    {
      Element mxRoot = data.getRootElement();
        try
        {
          String contentValue = null;
          String fmtValue = null;
          String plainTxtValue = null;

          mxRoot.getChild("timestamp");

          List objlist = mxRoot.getChildren("object");

          // attribute names cached per type and per relationship type
          Map typeAttributesMap = new HashMap();
          // Attribute name lists are cached per object type and per relationship type for this
          // call only, so each type is queried once per update document.
          Map relAttributesMap = new HashMap();

          for(int i=0;i<objlist.size();i++){

            Element elm = (Element)objlist.get(i);

            if(elm == null) {
              String msg = EnoviaResourceBundle.getProperty(context, "emxRequirementsStringResource", context.getLocale(),
              "emxRequirements.SCE.Message.NoChange");
              throw new FrameworkException(msg);
            }

            String oid = elm.getAttributeValue("objectId");
            String rid = elm.getAttributeValue("relId");

            // objectId is required. Any failure stops the loop, so objects earlier in the document
            // stay saved.
            if(oid == null) {
              throw new FrameworkException("Missing object id.");
            }

            contentValue = null;
            fmtValue = null;
            plainTxtValue = null;

            Element contentEl = elm.getChild("richtext");
            if(contentEl!=null) {
              contentValue = contentEl.getText();
              fmtValue = contentEl.getAttributeValue("format");
            }

            Element plainEl = elm.getChild("plaintext");
            if(plainEl!=null) {
              plainTxtValue = plainEl.getText();
            }

            // The changed values come from the element's children and are matched by name against
            // this table's columns.
            HashMap changeMap = getChangedColumnMapFromElement(context, elm);
            HashMap changedColumnMap = getColumnsMap(context,tableKey);

            String objectType = DomainObject.newInstance(context,oid).getInfo(context, "type");
            String[] typeAttributes = (String[])typeAttributesMap.get(objectType);
            // The attribute names come back as one "|"-separated string, so "A|B|C" becomes
            // {"A","B","C"}.
            if(typeAttributes == null) {
              typeAttributes = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3",
                  new String[]{objectType, "attribute", "|"}).split("[|]");
              typeAttributesMap.put(objectType, typeAttributes);
            }

            String[] relAttributes = new String[0];
            if(rid != null &&  rid.length() > 0) {
              // The relationship is opened only to read its type name, and it is closed again when
              // the open call returned true.
              DomainRelationship relationshipToEdit = DomainRelationship.newInstance(context,rid);
              boolean openRelationship = relationshipToEdit.openRelationship(context);
              String typeName = relationshipToEdit.getTypeName();
              if(openRelationship)
                relationshipToEdit.close(context);

              relAttributes = (String[])relAttributesMap.get(typeName);
              if(relAttributes == null) {
                relAttributes = MqlUtil.mqlCommand(context, "print rel $1 select $2 dump $3",
                    new String[]{typeName, "attribute", "|"}).split("[|]");
                relAttributesMap.put(typeName, relAttributes);
              }
            }

            // Column edits are saved first, so a failing column stops before this object's rich
            // text is written.
            updateTableData( context, requestMap, oid, rid, timeStamp, changedColumnMap, changeMap, locale, typeAttributes, relAttributes);

            AttributeList richtextAttributeList = new AttributeList();
            BusinessObject objectToEdit = new BusinessObject(oid);

            objectToEdit.open(context);

            if(contentValue != null)
            {
              richtextAttributeList.addElement(new Attribute(new AttributeType(contentAttrName), contentValue));
              // Content sent without a format is stored as "rtf.gz.b64".
              if(fmtValue == null)
                fmtValue = "rtf.gz.b64";
              richtextAttributeList.addElement(new Attribute(new AttributeType(contentFmtName), fmtValue));
            }
            if(plainTxtValue != null)
            {
              // Plain text arrives MIME base64 encoded and is decoded as UTF-8 before it is
              // stored.
              plainTxtValue = new String(Base64.getMimeDecoder().decode(plainTxtValue), "UTF-8");
              richtextAttributeList.addElement(new Attribute(new AttributeType(plainTxtAttrName), plainTxtValue));
            }

            objectToEdit.setAttributes(context, richtextAttributeList);
            objectToEdit.update(context);
            objectToEdit.close(context);

            result.add(oid + "|" + rid);
          }

        }
        catch (FrameworkException e1)
        {
          throw e1;
        }
        catch (Exception e2)
        {
          // FrameworkExceptions pass through unchanged; every other exception is wrapped with its
          // toString.
          throw new FrameworkException(e2.toString());
        }
    }
    return((String[])result.toArray(new String[0]));
  }


  /**
   * Returns a list of Attribute names for a business Object
   */
  private Vector getObjectAttributes (Context context, String oid) throws MatrixException
  {

    // Opens the object and returns the names of its attributes. updateTableData uses this when a
    // name is missing from the type's cached list.
    Vector returnVector = new Vector();
    BusinessObject objectToEdit = new BusinessObject(oid);
    objectToEdit.open(context);
    AttributeList attrList = objectToEdit.getAttributes(context,true).getAttributes();

    if(attrList != null) {
      AttributeItr attrItr = new AttributeItr(attrList);
      while(attrItr.next()) returnVector.addElement(attrItr.obj().getName());
    }

    return (returnVector);

  }

  /**
   * Returns a list of Attribute names for a relationship
   */
  private Vector getRelAttributes (Context context, String rid) throws MatrixException
  {
      // Opens the relationship and returns its attribute names, used when a name is missing from
      // the relationship type's cached list.
      Vector returnVector = new Vector();
      Relationship relationshipToEdit = new Relationship(rid);
      relationshipToEdit.open(context);

      AttributeList attrList = relationshipToEdit.getAttributes(context);
      if(attrList != null)
      {
        AttributeItr attrItr = new AttributeItr(attrList);
        while(attrItr.next())
          returnVector.addElement(attrItr.obj().getName());
      }

      return (returnVector);
  }

  /**
   * Return true if the column is a basic field with a business object select
   */
  protected boolean isBasicField(UIFormCommon uIFormCommon, Map columnMap)
  {
    // A basic field needs field type "basic", ignoring case, and a non-empty business object
    // select.
    boolean isBasicField = false;
    String fieldType = uIFormCommon.getFieldType(columnMap) ;
    String bosSelect = UIFormCommon.getBusinessObjectSelect(columnMap);

    if(fieldType.equalsIgnoreCase(FIELD_TYPE_BASIC) && bosSelect.length() > 0)
    {
      isBasicField=true;
    }

    return isBasicField;
  }

  /**
   * Return true if the column is an attribute field
   */
  protected boolean isAttributeField(UIFormCommon uIFormCommon, Map columnMap)
  {

    // An attribute field needs field type "attribute" and a business object or relationship select
    // that contains "attribute[".
    String fieldType = uIFormCommon.getFieldType(columnMap) ;

    String businessObjectSelectValue="";

    if(isBusinessObjectExpressionField(columnMap))
    {
      businessObjectSelectValue = UIFormCommon.getBusinessObjectSelect(columnMap);
    }
    else if (uIFormCommon.isRelationshipExpressionField(columnMap))
    {
      businessObjectSelectValue = UIFormCommon.getRelationshipSelect(columnMap);
    }

    return (fieldType.equalsIgnoreCase("attribute") && businessObjectSelectValue.indexOf("attribute[")!=-1) ? true : false;
  }

  /**
   * Return true if the column has a business object expression
   */
  protected boolean isBusinessObjectExpressionField(UIFormCommon uIFormCommon, Map columnMap)
  {
    // True when expression_businessobject holds more than whitespace.
    String expression        = (String)columnMap.get("expression_businessobject");

    if(expression == null)
    {
      expression="";
    }
    else
    {
      expression = expression.trim();
    }

    return (expression.length()>0);
  }

  /**
   * Applies the changed column values of one row to the object and relationship,
   * then invokes the update programs of the changed columns.
   */
  private String updateTableData( Context context,
                  HashMap requestMap,
                  String oid,
                  String rid,
                  String tstamp,
                  HashMap columnMap,
                  HashMap changeMap,
                  Locale userLocale,
                  String[] typeAttributes,
                  String[] relTypeAttributes )
    throws FrameworkException

  {
    // Applies one row's changed values. Changes are split by column kind: basics such as name or
    // owner go into basicMap, object attributes into daAttributes and relationship attributes into
    // daRelAttributes. The object and relationship are then updated once each, and finally each
    // changed column's update program runs. Returns the object id, which can change when basics
    // are updated.
    try
    {
      List objectAttributes = Arrays.asList(typeAttributes);
      List relAttributes = Arrays.asList(relTypeAttributes);

      UIFormCommon uIFormCommon = new UIFormCommon();

      String languageStr = getValue(requestMap,"languageStr");

      // The client timestamp must be numeric; it is passed on to the date conversions.
      double timeStamp = (new Double(tstamp)).doubleValue();

      PersonUtil.getPreferenceDateFormatValue(context);

      AttributeList daAttributes    = new AttributeList();    // attribute for the object
      BusinessObject objectToEdit     = null;
      Vector boAttrNames            = null;                   // loaded only if needed

      AttributeList daRelAttributes   = new AttributeList();    // attribute for a relationship
      Relationship relationshipToEdit = null;
      Vector relAttrNames             = null;                   // loaded only if needed

      BusinessObject container = null;
      boolean isWritable;
      // The object is edited only when it exists. Any error during the check counts as not
      // existing, and the probe object is closed whenever it was created.
      try
      {
          container = new BusinessObject(oid);
          isWritable = container.exists(context);
      }
      catch(Exception e)
      {
          isWritable = false;
      }
      finally
      {
          if(container!=null)
              container.close(context);
      }

      if(oid != null && oid.trim().length() > 0 && isWritable)
        objectToEdit = new BusinessObject(oid);

      if(rid != null && rid.length() > 0 && isWritable)
          relationshipToEdit = new Relationship(rid);

      String columnName = "";
      String newValue = "";

      boolean basicSet = false;
      HashMap basicMap = new HashMap();
      Iterator itr = changeMap.keySet().iterator();

      // Iterates the changed column names; each must name a column of this table, because its
      // column map drives the handling.
      while(itr.hasNext()) {

        columnName = (String)itr.next();
        HashMap columnMap1 = (HashMap)columnMap.get(columnName);

        newValue = getValue(changeMap,columnName);

        if(uIFormCommon.isDateField(columnMap1))
        {
            try
            {
              // A numeric Display Format converts the entered text to milliseconds and back to a
              // date value. Failures there are ignored, and the value is then formatted as an
              // input date unless it is empty.
              String inputdateformat = getSetting(columnMap1,"Display Format");

              if(!inputdateformat.equals("")){
                int stype=Integer.parseInt(inputdateformat);
                long time  = new Date(DateUtil.getMilliseconds(context,newValue,stype,timeStamp,userLocale)).getTime();
                newValue = eMatrixDateFormat.getDateValue(context,Long.toString(time),tstamp,userLocale);
              }
            }
            catch(Exception e2)
            {
            }

            if(!"".equals(newValue))
                newValue = eMatrixDateFormat.getFormattedInputDate(context,newValue,timeStamp,userLocale);

        }

        // columns with an update program are handled below
        if(uIFormCommon.isUpdateProgramField(columnMap1)) {

        }
        else if(isBasicField(uIFormCommon, columnMap1))
        {

          // A basic field selects one of type, name, revision, vault, policy, description or
          // owner; any other select is collected but changes nothing.
          String basicField = getBusinessObjectSelect(columnMap1);

          boolean isBasicDescRTE = false;

          // When the type or the object has a description_RTE attribute, the rich text goes there,
          // and the plain description gets the text stripped by UIRTEUtil.getNonRTEString.
          if(basicField.equals("description"))
          {
            if(objectAttributes.contains("description_RTE")){
              isBasicDescRTE = true;
            } else {
              if(boAttrNames == null && oid != null && oid.trim().length() > 0 && isWritable)
              {
                boAttrNames =  getObjectAttributes(context,oid);
              }

              if(boAttrNames!=null && boAttrNames.contains("description_RTE")){
                isBasicDescRTE = true;
              }
            }
          }

          // The current basics are read once per row, so setBasicAttributes receives a complete
          // set with only the changed entries replaced.
          if(!basicSet && objectToEdit!= null) {

            objectToEdit.open(context);

            basicMap.put("type",objectToEdit.getTypeName());
            basicMap.put("name",objectToEdit.getName());
            basicMap.put("revision",objectToEdit.getRevision());
            basicMap.put("vault",objectToEdit.getVault());
            basicMap.put("policy",objectToEdit.getPolicy(context).getName());

            if(!isBasicDescRTE){
              basicMap.put("description", objectToEdit.getDescription(context));
            }
            basicMap.put("owner",objectToEdit.getOwner(context));

            objectToEdit.close(context);
          }
          basicSet=true;

          if(basicField.length()>0 && newValue != null) {
            if(basicField.equals("type")) {
              basicMap.put("type",newValue);
              basicMap.put("update basic", "true");
            } else if(basicField.equals("name")) {
              basicMap.put("name",newValue);
              basicMap.put("update basic", "true");
            }  else if(basicField.equals("revision")) {
              basicMap.put("revision",newValue);
              basicMap.put("update basic",  "true");
            } else if(basicField.equals("type")) {
              basicMap.put("type",newValue);
              basicMap.put("update basic",  "true");
            } else if(basicField.equals("vault")) {
              basicMap.put("vault",newValue);
              basicMap.put("update basic",  "true");
            } else if(basicField.equals("policy")) {
              basicMap.put("policy",newValue);
              basicMap.put("update basic",  "true");
            } else if(basicField.equals("description")) {
              if(!isBasicDescRTE) {
                basicMap.put("description", newValue);
                basicMap.put("update description", "true");
              } else {
                AttributeType attributeType = new AttributeType("description_RTE");
                Attribute attr = new Attribute(attributeType, newValue);
                if(attr != null) {
                  daAttributes.addElement(attr);
                  String nonRTEValue = UIRTEUtil.getNonRTEString(context,newValue);
                  basicMap.put("description", nonRTEValue);
                  basicMap.put("update description", "true");
                } else {
                  throw new FrameworkException("Cannot update the attribute for : " + columnName);
                }
              }
            } else if(basicField.equals("owner")) {
                basicMap.put("owner",newValue);
                basicMap.put("update owner", "true");
            }
          }

        }
        else if(isAttributeField(uIFormCommon, columnMap1))
        {
          if(isBusinessObjectExpressionField(uIFormCommon,columnMap1))
          {
            String attributeName  = getBusinessObjectSelect(columnMap1);
            attributeName = uIFormCommon.getAttrNameFromSelect(attributeName);

            // Textarea columns write to "<name>_RTE" instead when the type or the object has such
            // an attribute, so "Notes" becomes "Notes_RTE".
            if("textarea".equals(getSetting(columnMap1,"Input Type")))
            {
              if(objectAttributes.contains(attributeName+"_RTE")){
                attributeName  = attributeName+"_RTE";
              }
              else
              {
                if(boAttrNames == null && oid != null && oid.trim().length() > 0 && isWritable) {
                  boAttrNames =  getObjectAttributes(context,oid);
                }

                if(boAttrNames!=null && boAttrNames.contains(attributeName+"_RTE")){
                  attributeName = attributeName+"_RTE";
                }
              }
            }

            AttributeType attributeType = new AttributeType(attributeName);
            Attribute attr = new Attribute(attributeType, newValue);
            if(attr != null)
            {
              // The attribute must exist on the type or, failing that, on the object itself.
              // Otherwise the update stops with a FrameworkException naming the column.
              if(objectAttributes.contains(attributeName)){
                daAttributes.addElement(attr);
              } else {

                if(boAttrNames == null && oid != null && oid.trim().length() > 0 && isWritable) {
                  boAttrNames =  getObjectAttributes(context,oid);
                }

                if(boAttrNames!=null && boAttrNames.contains(attributeName)){
                  daAttributes.addElement(attr);
                } else {
                  throw new FrameworkException("Cannot update the attribute for : " + columnName);
                }
              }
            }
            else
            {
              throw new FrameworkException("Cannot update the attribute for : " + columnName);
            }

          }
          else if(uIFormCommon.isRelationshipExpressionField(columnMap1))
          {
            String attributeName  = getRelationshipSelect(columnMap1);
            attributeName = uIFormCommon.getAttrNameFromSelect(attributeName);

            AttributeType attributeType = new AttributeType(attributeName);
            Attribute attr = new Attribute(attributeType,newValue);
            if(attr != null)
            {
              // Relationship attributes follow the same existence rule, checked against the
              // relationship type and then the relationship itself.
              if(relAttributes.contains(attributeName)){
                daRelAttributes.addElement(attr);
              }
              else
              {
                if(relAttrNames == null && rid != null && rid.length() > 0 && isWritable) {
                  relAttrNames =  getRelAttributes(context,rid);
                }

                if(relAttrNames!=null && relAttrNames.contains(attributeName)){
                  daRelAttributes.addElement(attr);
                } else {
                  throw new FrameworkException("Cannot update the attribute for : " + columnName);
                }
              }
            }
            else
            {
              throw new FrameworkException("Cannot update the attribute for : " + columnName);
            }

          }
        }

      }

      // update the object basics and attributes
      if(objectToEdit != null ) {

        objectToEdit.open(context);
        if(basicSet) {
          // setBasicAttributes returns the object to use afterwards, and its id replaces oid, so
          // the update programs below receive the new id.
          objectToEdit = uIFormCommon.setBasicAttributes(context,objectToEdit,basicMap);
          oid = objectToEdit.getObjectId(context);
        }

        if(daAttributes != null && objectToEdit != null) objectToEdit.setAttributes(context,daAttributes);
        objectToEdit.update(context);
        objectToEdit.close(context);
      }

      // The relationship is updated only when a relId was given and the object exists.
      if(relationshipToEdit != null ) {
        relationshipToEdit.open(context);
        if(daRelAttributes != null) relationshipToEdit.setAttributes(context,daRelAttributes);
        relationshipToEdit.update(context);

        relationshipToEdit.close(context);
      }

      // invoke the update programs of the changed columns
      Iterator itr1 = changeMap.keySet().iterator();

      // Every changed column with both a program and a function set is invoked. Each call gets the
      // request map, a param map holding the ids, the language and the trimmed "New Value", and
      // the column's map.
      while(itr1.hasNext()) {

        columnName = (String)itr1.next();
        HashMap columnMap1 = (HashMap)columnMap.get(columnName);

        newValue = getValue(changeMap,columnName);

        if(newValue != null)
        {
          newValue = newValue.trim();
        }

        String programName =  getSetting(columnMap1,SETTING_UPDATE_PROGRAM);
        String functionName = getSetting(columnMap1,SETTING_UPDATE_FUNCTION);

        HashMap programMap = new HashMap(3);
        HashMap paramMap = new HashMap(8);
        paramMap.put("objectId", oid);
        paramMap.put("relId",rid);
        paramMap.put("languageStr",languageStr);
        paramMap.put("New Value", newValue );
        // The locale is put into the shared request map itself, so it stays there for later calls
        // on the same table.
        requestMap.put("locale",userLocale);

        programMap.put("requestMap",requestMap);
        programMap.put("paramMap",paramMap);
        programMap.put("columnMap",columnMap1);

        if( programName!=null && !"".equalsIgnoreCase(programName ) && functionName !=null && !"".equalsIgnoreCase(functionName) )
        {
          int errorCode = 0;
          try
          {
            if(programName.startsWith("local:") == true)
            {
              // A "local:" prefix is stripped, so "local:P" runs P through invokeLocal; other
              // names go through JPO.invoke.
              programName = programName.substring(6);
              errorCode = JPO.invokeLocal(context,programName, (String[])null, functionName, JPO.packArgs(programMap));
            }
            else
            {
              errorCode = JPO.invoke(context, programName, (String[])null, functionName, JPO.packArgs(programMap));
            }

            // A return code of 1 is turned into an exception, so it follows the same failure path
            // as a thrown error.
            if(errorCode == 1)
            {
              throw new MatrixException("");
            }
          }
          catch (Throwable e) {
            // Failures become a FrameworkException carrying the program's message, or a generic
            // "Unable to invoke" text when the message is empty.
            String message = "";
            if(e.getMessage().length()>0) {
              message = e.getMessage();
              DebugUtil.debug( e.getMessage());
            } else if (e.getMessage().length() == 0 && errorCode==0) {
              message = "Unable to invoke Method : "+ functionName+" in JPO : "+programName + "<\\n>";
            }
            DebugUtil.debug("Unable to invoke Method : "+ functionName+" in JPO : "+programName + "<\\n>");
            throw new FrameworkException(message);
          }
        }
      }

      // the object id may have changed when the basics were updated
      return oid;

    } catch (Exception e)
      {
        // Everything, including the FrameworkExceptions raised above, is rewrapped with its
        // toString.
        throw new FrameworkException(e.toString());
      }
  }

  /**
   * Maps column name to column map. Columns without a name are left out, and a later column with a
   * duplicate name replaces the earlier one.
   */
  public HashMap getColumnsMap(Context context, String tableKey){

    HashMap columnsMap= new HashMap();
    MapList columns = getColumns(tableKey);
    Iterator itr = columns.iterator();
    HashMap columnMap = null;

    while(itr.hasNext()){
      columnMap = (HashMap)itr.next();
      String colName = (String)columnMap.get("name");
      if(colName!=null){
        columnsMap.put(colName, columnMap);
      }
    }
    return columnsMap;
  }

  /**
   * Runs the preSaveJPO, if one is configured, before changes are saved.
   * The program receives the request map, the param map (including the
   * updated data as xmlMsg) and a copy of the table data.
   */
  public Map handlePreSaveJPO(Context context, String tableKey, Document data) throws Exception{

    HashMap requestMap = getRequestMap(tableKey);
    String preSaveJPO = (String)requestMap.get("preSaveJPO");
    String objectId = (String)requestMap.get("objectId");
    // The value must read "program:method" with the colon after at least one character. "P:m"
    // calls m of P, while ":m" or "P" skip the call, and an empty map is returned.
    if(preSaveJPO !=null && !"".equals(preSaveJPO) && preSaveJPO.indexOf(":") > 0){

      HashMap returnMap = null;
      HashMap tableData     = getTableData(tableKey);
      // The program gets a shallow copy of the table data: replacing entries does not affect the
      // stored map, but the contained lists and maps are shared.
      HashMap uiTableDataTemp = new HashMap(tableData);

      HashMap programMap=new HashMap();
      HashMap paramMap = new HashMap();

      paramMap.put("objectId", objectId);
      paramMap.put("parentOID", objectId);
      paramMap.put("relId", ""); // Dummy value
      // timeStamp carries the table key.
      paramMap.put("timeStamp",tableKey);
      paramMap.put("EditAction","apply");

      paramMap.put("xmlMsg",data);

      programMap.put("requestMap", requestMap);
      programMap.put("paramMap", paramMap);
      programMap.put("tableData",uiTableDataTemp);

      String[] tempArray = JPO.packArgs(programMap);

      // The method is validated for "preProcess" before it is invoked.
      FrameworkUtil.validateMethodBeforeInvoke(context,preSaveJPO.substring(0,preSaveJPO.indexOf(":") ),preSaveJPO.substring(preSaveJPO.indexOf(":")+1,preSaveJPO.length() ),"preProcess");
      returnMap = (HashMap) JPO.invoke(context,preSaveJPO.substring(0,preSaveJPO.indexOf(":") ),(String[])null,
                           preSaveJPO.substring(preSaveJPO.indexOf(":")+1,preSaveJPO.length() ),tempArray,HashMap.class);
      return returnMap;
    }

    return new HashMap();
  }

  /**
   * Same protocol as handlePreSaveJPO for the postProcessJPO request value, validated as
   * "postProcess". It returns null, not an empty map, when none is configured.
   */
  public Map handlePostProcessJPO(Context context, String tableKey) throws Exception{

    HashMap requestMap = getRequestMap(tableKey);
    String postProcessJPO = (String)requestMap.get("postProcessJPO");
    String objectId = (String)requestMap.get("objectId");
    if(postProcessJPO !=null && !"".equals(postProcessJPO) && postProcessJPO.indexOf(":") > 0){

      HashMap returnMap = null;
      HashMap tableData     = getTableData(tableKey);
      HashMap uiTableDataTemp = new HashMap(tableData);

      // The copy's ObjectList is rebuilt from the IndexedObjectList values in key order, so the
      // table data must hold that TreeMap.
      TreeMap indexedObjectList = (TreeMap)tableData.get("IndexedObjectList");
      uiTableDataTemp.put("ObjectList", new MapList(indexedObjectList.values()));

      HashMap programMap=new HashMap();
      HashMap paramMap = new HashMap();

      paramMap.put("objectId", objectId);
      paramMap.put("parentOID", objectId);
      paramMap.put("relId", ""); // Dummy value
      paramMap.put("timeStamp",tableKey);
      paramMap.put("EditAction","apply");

      programMap.put("requestMap", requestMap);
      programMap.put("paramMap", paramMap);
      programMap.put("tableData",uiTableDataTemp);

      String[] tempArray = JPO.packArgs(programMap);

      FrameworkUtil.validateMethodBeforeInvoke(context,postProcessJPO.substring(0,postProcessJPO.indexOf(":") ),postProcessJPO.substring(postProcessJPO.indexOf(":")+1,postProcessJPO.length() ),"postProcess");
      returnMap = (HashMap) JPO.invoke(context,postProcessJPO.substring(0,postProcessJPO.indexOf(":") ),(String[])null,
                           postProcessJPO.substring(postProcessJPO.indexOf(":")+1,postProcessJPO.length() ),tempArray,HashMap.class);
      return returnMap;
    }

    return null;
  }

  //
  // support
  //

  /**
   * fetch the richtext table columns the first time they are needed and cache them
   */
  private MapList getRichTexTableColumns(Context context, String tableKey)
    throws FrameworkException {
    // Reads the columns of the table named by the RichTextDefinition request value, once per table
    // key, using the person's assignments and a throwaway control map for processColumns.
    HashMap tableData = getTableData(tableKey);

    if(tableData.get(DATA_RICH_TEXT_COLUMNS) == null) {
      HashMap requestMap = getRequestMap(tableKey);

      MapList rtdefColumns = new MapList();

      String richTextDefinition = (String) requestMap.get(SETTING_RICH_TEXT_DEFINITION);
      if(richTextDefinition != null && getTable(context, richTextDefinition)!=null) {

        rtdefColumns = getColumns(context, richTextDefinition, PersonUtil.getAssignments(context));
        if(rtdefColumns == null)
          throw new FrameworkException("Unable to get Column details for : "+richTextDefinition);
        // Only a non-empty list is processed. An empty list is still cached when there is no
        // definition, so the lookup is not repeated.
        if( rtdefColumns.size() > 0 )
          rtdefColumns = processColumns (context,new HashMap(),rtdefColumns,requestMap);
      }

      // always store so it is never calculated again
      tableData.put(DATA_RICH_TEXT_COLUMNS, rtdefColumns);
    }

    return (MapList)tableData.get(DATA_RICH_TEXT_COLUMNS);
  }

  // only the first rich text column is returned, if multiple columns are defined
  private Map getRichTextColumnMap(Context context, String tableKey)
    throws FrameworkException {

    // null when the definition yields no columns.
    Map richTextColumnMap = null;
    MapList rl = getRichTexTableColumns(context,tableKey);
    if (rl.size() > 0)
      richTextColumnMap = (Map)rl.get(0);

    return(richTextColumnMap);
  }

  /**
   * Returns the name of the rich text content attribute.
   */
  public String getRichTextContentAttributeName(Context context, String tableKey)
    throws FrameworkException {

    // The name is fixed and does not depend on the table key.
    String contentDataAttrName = "Content Data";

    return contentDataAttrName;
  }

  private Map getRichTextAttributeNames(Context context, String tableKey)
    throws FrameworkException {
    HashMap tableData = getTableData(tableKey);

    // Built once per table key; a setting missing on the rich text column leaves its key out of
    // the map.
    Map attributeMap = (Map)tableData.get(DATA_RICH_TEXT_ATTRIBUTES);
    if (attributeMap == null) {
      String rtContent = null;
      String rtFormat = null;
      String rtPlainContent = null;

      Map richTextColumnMap = getRichTextColumnMap(context, tableKey);

      if (richTextColumnMap != null) {
        rtContent = UIComponent.getSetting(richTextColumnMap,SETTING_RICH_TEXT_CONTENT);
        rtFormat = UIComponent.getSetting(richTextColumnMap,SETTING_RICH_TEXT_FORMAT);
        rtPlainContent = UIComponent.getSetting(richTextColumnMap,SETTING_PLAIN_TEXT_CONTENT);
      }

      attributeMap = new HashMap();
      if (rtContent !=null)
        ((HashMap)attributeMap).put(SETTING_RICH_TEXT_CONTENT, rtContent);
      if (rtFormat != null)
        ((HashMap)attributeMap).put(SETTING_RICH_TEXT_FORMAT, rtFormat);
      if (rtPlainContent!=null)
        ((HashMap)attributeMap).put(SETTING_PLAIN_TEXT_CONTENT,rtPlainContent);

      tableData.put(DATA_RICH_TEXT_ATTRIBUTES,attributeMap);
    }

    return (Map)tableData.get(DATA_RICH_TEXT_ATTRIBUTES);
  }

  // a type is a leaf type if it has the rich text content attribute
  public boolean isLeafType(Context context, String tableKey, String objectType)  {

    // A type is a leaf when its attributes include the rich text content attribute; a query
    // failure counts as not a leaf.
    getRequestMap(tableKey);
    try {

      String rtContentAttributeName = getRichTextContentAttributeName(context, tableKey);
      if(objectType==null || rtContentAttributeName==null)
        return false;
      else
        return hasAttribute(context, objectType, rtContentAttributeName);
    } catch (FrameworkException e) {
      return false;
    }
  }

  /**
   * Check if there is an attribute on a type with the given name.
   */
  private boolean hasAttribute(Context context, String typeName, String attributeName)
    throws FrameworkException {

    try {
      // Each call runs a type query with no caching. The names are split on "|" and compared
      // exactly, so case matters.
      String[] fields = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3",
          new String[]{typeName, "attribute", "|"}).split("[|]");
      for(String field : fields) {
        if(field.equals(attributeName)) {
          return true;
        }
      }
      return false;
    } catch (FrameworkException e) {
      return false;
    }
  }

  /**
   * Collects the distinct types in the list and keeps those that are leaf types; one type query
   * runs per distinct type.
   */
  public HashSet getLeafTypes(Context context, String tableKey, MapList objectList)
    throws FrameworkException {

    int alistsize = objectList.size();
    Set typeNames = new HashSet();

    // build the list
    for(int i=0; i<alistsize; i++) {
      String tn = (String)((Map)objectList.get(i)).get("type");
      if(!typeNames.contains(tn))
        typeNames.add(tn);
    }

    Object[] tots = typeNames.toArray();
    int tslen = tots.length;

    HashSet leafTypes = new HashSet();
    for(int i=0; i<tslen; i++) {
      if(isLeafType(context, tableKey, (String)tots[i]))
        leafTypes.add(tots[i]);
    }

    return leafTypes;
  }

  /**
   * Get a summary message with the counter of each object type in the list.
   */
  public String prepareCounterMessage(Context context, String tableKey, MapList objectList, Hashtable counters) {

    // Lists "type: count" for each distinct type that has a counter, e.g. "X: 3, Y: 1". The order
    // follows the HashSet, not the list. The separator depends only on position, so when the last
    // type has no counter the message ends in ", ".
    Set typeNames = new HashSet();

    // build the list
    int olsize = objectList.size();
    for(int i=0; i<olsize; i++) {
      String tn = (String)((Map)objectList.get(i)).get("type");
      if(!typeNames.contains(tn))
        typeNames.add(tn);
    }

    Object[] tots = typeNames.toArray();
    int tslen = tots.length;

    String msg = "";

    for(int i=0; i<tslen; i++) {

      String counterValue = (String)counters.get(tots[i]);

      if (counterValue != null) {
        msg += tots[i] + ": " + counterValue;
        if(i != tslen-1)
          msg += ", ";
      }
    }

    return msg;
  }

  /**
   * Generate the type.relationship type keys of the objects in the list.
   */
  public void generateKeys(Context context, String tableKey, MapList objectList, HashSet result) {

    // Adds "type.relationshipType" for every row, e.g. "Requirement.Sub Requirement". A row
    // without a relationship type gives "Requirement.", and the set drops duplicates.
    for(int i=0; i<objectList.size(); i++) {
      Map resultEntry = (Map)objectList.get(i);
      String type = (String)resultEntry.get("type");
      String reltype = (String)resultEntry.get("type[connection]");

      if(reltype == null)
        reltype="";
      String key = type + "." + reltype;

      result.add(key);
    }

    return;
  }

  /**
   * Counters are stored as strings: an absent key becomes "1", and "2" becomes "3".
   */
  private void incrementCounter(Hashtable counters, String key) {
    String o = (String)counters.get(key);
    if(o==null)
      o = "0";
    int cv = Integer.parseInt(o);
    cv++;
    counters.put(key, "" + cv);
  }

  /**
   * Count the number of leaf nodes from the type counters
   */
  public int countLeafNodes(Context context, String tableKey, Hashtable counters)
    throws FrameworkException {

    // Sums the counters whose keys are leaf types; keys are type names and values numeric strings.
    int leafCount=0;

    Enumeration enu = counters.keys();
    while(enu.hasMoreElements()) {
      String key = (String)enu.nextElement();
      if (isLeafType(context, tableKey, key)) {
        String counter = (String)counters.get(key);
        leafCount += Integer.parseInt(counter);
      }
    }

    return leafCount;
  }

  /**
   * Generate the URL for the object.
   */
  public String generateObjectURL(Context context, String tableKey, String oid ) {

    // The object id is appended as the last parameter of a fixed tree-page URL.
    return "../common/emxTree.jsp?emxSuiteDirectory=common&"+"suiteKey="+"Framework&relId=&parentOID=null&jsTreeID=null&objectId="+oid;

  }

  public String generateIconURL( Context context, String type)  {

    // A null type gives "" rather than a path.
    if(type == null) return ("");
    return "../common/images/"+UINavigatorUtil.getTypeIconProperty(context,type);
  }

  /**
   * Returns "../common/images/" plus an icon name. Without a program or method, the "Sub
   * Requirement" and "Derived Requirement" relationships use the relationship icon and everything
   * else uses the type icon. With both, the program gets a one-row list, and its first result map
   * holds the icon under the object id. Any exception, including a null relName, falls back to the
   * type icon.
   */
  public String generateIconURL( Context context, String methodName,String programName,String oid,String rid,String type,String relName)  {

    String fullIconPath = "../common/images";
    String iconPath=null;
    try{
      if(methodName==null || programName == null){
        // Use default mechanism to find icon path.
        if(relName.equals("Sub Requirement") || relName.equals("Derived Requirement"))
          iconPath=fullIconPath+"/"+getRelIconProperty(context,relName);
        else
          iconPath=fullIconPath+"/"+UINavigatorUtil.getTypeIconProperty(context,type);
      }
      else{
        // The program returns a list with one map, keyed by object id, holding the icon name
        MapList objectList= new MapList();
        HashMap mapWithID = new HashMap();
        HashMap programMap=new HashMap();

        mapWithID.put("id",oid);
        mapWithID.put("id[connection]",rid);
        objectList.add(mapWithID);

        programMap.put("objectList",objectList);
        MapList mlist = (MapList) JPO.invoke(context,programName,null, methodName, JPO.packArgs(programMap),MapList.class);

        Map resultMap = (Map) mlist.get(0);

        iconPath=fullIconPath+"/"+(String)resultMap.get(oid);
      }
    }
    catch(Exception e){
      // fall back to the type icon
      iconPath=fullIconPath+"/"+UINavigatorUtil.getTypeIconProperty(context,type);
    }
    return(iconPath);
  }

  /**
   * Returns the small icon name configured for a relationship.
   */
  public static String getRelIconProperty(Context context,String relationship) throws Exception {
    // Looks up "emxRequirements.SmallIcon." plus the relationship's alias, and falls back to the
    // default small icon property when that is missing or blank. An empty relationship or alias,
    // or any error, gives "".
    String outputValue="";
    String relAlias="";
    try {
      if(relationship != null && relationship.length() > 0)
      {
        String samplePropertyKey = "emxRequirements.SmallIcon.";
        String defaultImage = "emxFramework.smallIcon.defaultType";
        relAlias = FrameworkUtil.getAliasForAdmin(context,"relationship", relationship,true);

        if(relAlias != null && relAlias.length()>0)
        {
          samplePropertyKey = samplePropertyKey+relAlias.trim();
          try
          {
            outputValue = EnoviaResourceBundle.getProperty(context,samplePropertyKey);
          }
          catch(Exception e)
          {
            outputValue="";
          }

          if(outputValue == null || outputValue.length()==0 || (outputValue!=null && outputValue.trim().length()==0))
            outputValue = EnoviaResourceBundle.getProperty(context,defaultImage);
        }
      }
    }
    catch(Exception e) {
      System.out.println(" Error getting relationship icon name : "+e.toString());
    }

    return outputValue;
  }

  // escapes quotes and newlines for use in a javascript string
  public String escape(String s) {
    // Prepares text for a single-quoted JavaScript literal. A newline is replaced so that "a",
    // newline, "b" becomes "a' + '\nb". null gives "".
    String sToFix = s;
    if(s != null) {
      sToFix = sToFix.replaceAll("'","\\\\'");      // every ' is now \'
      sToFix = sToFix.replaceAll("\"","\\\\'");     // every " is now \'
      sToFix = sToFix.replaceAll("\n", "' + '\\\\n" );
    } else {
      sToFix = EMPTY_STRING;
    }
    return sToFix;

  }

  /**
   * Converts a modification date string to epoch milliseconds; "#DENIED!" maps to 0.
   */
  public long getServerTimeStamp(String dateString){

    if("#DENIED!".equals(dateString)){
      return new Date(0).getTime();
    }
    return eMatrixDateFormat.getJavaDate(dateString).getTime();
  }


  /**
   * Returns null for a missing or blank value, so the caller's default applies. Otherwise
   * Boolean.valueOf makes only "true", in any case, true.
   */
  private static Boolean getSCESettingBool(HttpSession session, Context context, String name, boolean isBehaviourSetting) throws FrameworkException {

    String strVal = getSCESetting(session, context, name, isBehaviourSetting);
    Boolean boolVal = null;

    if(strVal != null && strVal.trim().length() > 0) {
      try {
        boolVal = Boolean.valueOf(strVal);
      } catch (Exception ex) {
        throw new FrameworkException("invalid structured content editor setting: " + name + ":" + strVal);
      }
    }
    return boolVal;
  }


  /**
   * A non-numeric value such as "abc" raises a FrameworkException naming the setting and the
   * value.
   */
  private static Integer getSCESettingInt(HttpSession session, Context context, String name, boolean isBehaviourSetting) throws FrameworkException {

    String strVal = getSCESetting(session, context, name, isBehaviourSetting);
    Integer intVal = null;

    if(strVal != null && strVal.trim().length() > 0) {
      try {
        intVal = Integer.valueOf(strVal);
      } catch (Exception ex) {
        throw new FrameworkException("invalid structured content editor setting: " + name + ":" + strVal);
      }
    }
    return intVal;
  }

  /**
   * Resolves a setting once per session. A value already in the session wins. Otherwise the
   * application property PREFIX_PROPERTY plus name is read, and unless this is a behaviour
   * setting, a non-blank person preference PREFIX_PREFERENCE plus name overrides it. The result is
   * stored in the session, or removed when none was found, so later property changes are not seen
   * while the session entry exists.
   */
  private static String getSCESetting(HttpSession session, Context context, String settingName, boolean isBehaviourSetting) throws FrameworkException {

    if(settingName == null) {
      return null;
    }

    String result = (String)session.getAttribute(settingName);
    if(result != null) {
      return result;
    }

    String sSettingRes = EnoviaResourceBundle.getProperty(context, PREFIX_PROPERTY + settingName);
    if(sSettingRes != null && sSettingRes.trim().length() > 0) {
      result = sSettingRes ;
    }

    // behaviour settings cannot be set at user level
    boolean skipUserSetting = isBehaviourSetting;

    // user is allowed to override matching admin settings
    if(!skipUserSetting) {
      String userAdminSettingValue = PropertyUtil.getAdminProperty(context, "person", context.getUser(), PREFIX_PREFERENCE + settingName);
      if(userAdminSettingValue != null && userAdminSettingValue.trim().length() > 0) {
        result = userAdminSettingValue;
      }
    }

    if(result != null) {
      session.setAttribute(settingName, result);
    }
    else {
      session.removeAttribute(settingName);
    }

    return result;
  }

  /**
   * Stores the trimmed value in both the session and the person's preference property; any
   * non-null value is stored, blank included.
   */
  public static void setSCESetting(HttpSession session, Context context, String settingName, String value) throws FrameworkException {

    if(settingName != null && value != null && value.trim().length() >= 0) {
      value = value.trim();

      session.setAttribute(settingName, value);
      PropertyUtil.setAdminProperty(context, "person", context.getUser(), PREFIX_PREFERENCE + settingName, value);
    }
  }

  /**
   * PoolSize is a behaviour setting, so person preferences are ignored; 15 applies when nothing is
   * set.
   */
  public static int getSCEControlPoolSize(HttpSession session, Context context)  throws FrameworkException   {

    int result = 15; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCEPOOLSIZE, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  /**
   * Person preferences may override this setting; double click to edit is on when nothing is set.
   */
  public static boolean getSCEControlDblClickToEdit(HttpSession session, Context context)  throws FrameworkException   {

    boolean result = true; // default
    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_DBCLICK_TO_EDIT, false);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  /**
   * Person preferences may override caching, which is on when nothing is set.
   */
  public static boolean getSCEEnableCaching(HttpSession session, Context context)  throws FrameworkException   {

    boolean result = true; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCEENABLE_CACHING, false);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }

    return result;
  }

  /**
   * Behaviour setting, so only the session and application property count; 200 when unset.
   */
  public static int getSCEDefaultControlHeight(HttpSession session, Context context)  throws FrameworkException   {

    int result = 200; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_DEFAULT_CONTROL_HEIGHT, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }


  /**
   * Behaviour setting; dynamic control height is off unless configured.
   */
  public static boolean getSCEBottomlessMode(HttpSession session, Context context)  throws FrameworkException   {

    boolean result = false; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_BOTTOMLESSMODE, true);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  /**
   * Person preferences may override the preview, which is on when unset.
   */
  public static boolean getSCEHTMLPreview(HttpSession session, Context context) throws FrameworkException {
      boolean result =true; // default
      Boolean boolval=getSCESettingBool(session, context, SETTING_SCE_HTML_PREVIEW, false);
      if(boolval!=null)
         result = boolval.booleanValue();
      return result;
  }

  public static boolean getSCEAllowOLEActivationForView(HttpSession session, Context context)  throws FrameworkException   {
    boolean result = true; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_ALLOW_OLE_ACTIVATION_FOR_VIEW, false);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  public static boolean getSCEDisplayOLEActivationWarning(HttpSession session, Context context)  throws FrameworkException   {
    boolean result = true; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_DISPLAY_OLE_ACTIVATION_WARNING, false);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  /**
   * Behaviour setting; 0 when unset.
   */
  public static int getSCEBottomlessThreshold(HttpSession session, Context context)  throws FrameworkException   {

    int result = 0; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_BOTTOMLESS_THRESHOLD, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  /**
   * Behaviour setting; the warning threshold is 2000 when unset, while the error threshold below
   * is 0.
   */
  public static int getSCEWarningDataSize(HttpSession session, Context context)  throws FrameworkException {
    int result = 2000; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_DATA_SIZE_WARNING, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  public static int getSCEErrorDataSize(HttpSession session, Context context)  throws FrameworkException {
    int result = 0; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_DATA_SIZE_ERROR, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  /**
   * The delay getters that follow are behaviour settings, each with its own fallback when unset;
   * this one uses 700.
   */
  public static int getSCEResizeDelay(HttpSession session, Context context)  throws FrameworkException {
    int result = 700; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_RESIZE_DELAY, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  public static int getSCEScrollDelay(HttpSession session, Context context) throws FrameworkException {
    int result = 200; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_SCROLL_DELAY, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  public static int getSCENavTooltipDelay(HttpSession session, Context context) throws FrameworkException {
    int result = 5000; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_NAV_TOOLTIP_DELAY, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  public static int getSCENavTooltipWidth(HttpSession session, Context context) throws FrameworkException {
    int result = 250; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_NAV_TOOLTIP_WIDTH, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  /**
   * Behaviour setting; selection sync is on when unset.
   */
  public static boolean getSCESelectAuto(HttpSession session, Context context) throws FrameworkException {
    boolean result = true; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_SELECT_AUTO, true);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  public static boolean getSCEMaximizeWindow(HttpSession session, Context context) throws FrameworkException {

    boolean result = true; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_MAX_WINDOW, true);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  public static int getSCENavTooltipOffset(HttpSession session, Context context) throws FrameworkException {
    int result = 270; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_NAV_TOOLTIP_OFFSET, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  /**
   * Person preferences may override this; it is off when unset.
   */
  public static boolean getSCENoScreenUpdate(HttpSession session, Context context) throws FrameworkException {
    boolean result = false; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_NO_SCREEN_UPDATE, false);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  public static String getSCEDefaultViewStyle(HttpSession session, Context context) throws FrameworkException {
    String result = TABULAR_STYLE; // default

    String val = getSCESetting(session, context, SETTING_SCE_DEFAULT_VIEW_STYLE, false);
    if(INDENTED_STYLE.equalsIgnoreCase(val)) {
      result = INDENTED_STYLE;
    }
    return result;
  }

  /**
   * Behaviour setting, unlike the two rich text widths and the indentation below, which person
   * preferences may override.
   */
  public static int getSCEDefaultColumnWidth(HttpSession session, Context context) throws FrameworkException {
    int result = 100; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_DEFAULT_COLUMN_WIDTH, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  public static int getSCEDefaultRichtextColumnWidth(HttpSession session, Context context) throws FrameworkException {
    int result = 400; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_DEFAULT_RICHTEXT_COLUMN_WIDTH, false);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  public static int getSCEDefaultIndentedRichtextColumnWidth(HttpSession session, Context context) throws FrameworkException {
    int result = 1000; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_DEFAULT_INDENTED_RICHTEXT_COLUMN_WIDTH, false);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  public static int getSCEDefaultIndentation(HttpSession session, Context context) throws FrameworkException {
    int result = 40; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_DEFAULT_INDENTATION, false);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  /**
   * Behaviour setting; position 4 when unset.
   */
  public static int getSCERichtextColumnCustomPosition(HttpSession session, Context context) throws FrameworkException {
    int result = 4; // default

    Integer intVal = getSCESettingInt(session, context, SETTING_SCE_RICHTEXT_COLUMN_CUSTOM_POSITION, true);
    if(intVal != null) {
      result = intVal.intValue();
    }
    return result;
  }

  public static String getSCERichtextColumnPosition(HttpSession session, Context context) throws FrameworkException {
    String result = POSITION_PAGE_DEFAULT; // default

    String val = getSCESetting(session, context, SETTING_SCE_RICHTEXT_COLUMN_POSITION, true);
    if(POSITION_USER_DEFINED.equalsIgnoreCase(val)) {
      result = POSITION_USER_DEFINED;
    }
    return result;
  }

  /**
   * The certificate subject name and thumbprint may come from person preferences, and a missing
   * value is returned as "".
   */
  public static String getSCEClientCertificateSubjectName(HttpSession session, Context context) throws FrameworkException {
    String result = getSCESetting(session, context, SETTING_SCE_SUBJECT_NAME, false);
    return (result != null ? result : "");
  }

  public static String getSCESCECertificateThumbprint(HttpSession session, Context context) throws FrameworkException {
    String result = getSCESetting(session, context, SETTING_SCE_THUMBPRINT, false);
    return (result != null ? result : "");
  }

  public static boolean getSCEAttachClientCertificate(HttpSession session, Context context) throws FrameworkException {
    boolean result = false; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_ATTACH_CLIENT_CERT, false);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  public static boolean getSCERememberCertificate(HttpSession session, Context context) throws FrameworkException {
    boolean result = true; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_REMEMBER_CERTIFICATE, false);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  public static boolean getSCENoPromptForCert(HttpSession session, Context context) throws FrameworkException {
    boolean result = true; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_NO_PROMPT_FOR_CERT, false);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  /**
   * Behaviour setting; click to select is on when unset.
   */
  public static boolean getSCEClickToSelect(HttpSession session, Context context) throws FrameworkException {
    boolean result = true; // default

    Boolean boolVal = getSCESettingBool(session, context, SETTING_SCE_CLICK_TO_SELECT, true);
    if(boolVal != null) {
      result = boolVal.booleanValue();
    }
    return result;
  }

  /**
   * Reordering is on only when the property is "true" in any case. getXMLData then reloads the
   * rows whenever the filtered list is the full list.
   */
  public static boolean isReorderEnabled(Context context) throws FrameworkException {

    String value = EnoviaResourceBundle.getProperty(context, "eServiceSuiteRequirements.SCE.EnableReorder");
    return "true".equalsIgnoreCase(value);
  }


  /**
   * Opens the server version object to read the database server name.
   */
  public static String getDBServerName(Context context) throws MatrixException {
    ServerVersion serverData = new ServerVersion();
    serverData.open(context);
    return serverData.getDatabaseServerName(context);
  }

  /**
   * Only values containing both "img" and "src" are changed, so <img src="a.gif"> becomes <img
   * src='a.gif'> and other text stays untouched.
   */
  public static String escapeDoubleQuote(String value) {
    if(value !=null && value.indexOf("img")>-1 && value.indexOf("src")>-1){
      value = value.replaceAll("\"", "\'");
    }
    return value;
  }

  // converts plain text to RTF, then gzips and base64 encodes it
  public static String compressAndEncode(String source) throws Exception {

      // Produces the "rtf.gz.b64" form used for rich text content. The plain text is placed in a
      // styled document, written as RTF, gzipped and MIME base64 encoded, which wraps lines at 76
      // characters.
      DefaultStyledDocument StyledDoc = new DefaultStyledDocument();

      try {
          StyledDoc.insertString(StyledDoc.getLength(), source, null);

          RTFEditorKit rtfKit = new RTFEditorKit();
          rtfKit.read(new StringReader(""), StyledDoc, 0);
          ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
          rtfKit.write(byteOut, StyledDoc, 0, StyledDoc.getLength());
          byteOut.close();
          byte[] documentText = byteOut.toByteArray();

          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
          gzipOut.write(documentText, 0, documentText.length);
          gzipOut.close();

          return Base64.getMimeEncoder ().encodeToString(baos.toByteArray());
      } catch(Exception e) {
          throw e;
      }
  }

  // keeps the filtered rows together with all their ancestors, in the order of the full list
  public static void fixFilterObjectList(MapList objectList, MapList filteredList){
    // Rebuilds filteredList so it holds every matching row together with all its ancestors, in the
    // order of objectList. Rows match on "id" plus "_" plus the relationship id. For rows root(0),
    // A(1), A1(2), B(1) and a filter holding A1, the result is root, A, A1.
    Map filterIds = new HashMap();
    for ( int j=0; j<filteredList.size(); j++) {
      Map row = (Map)filteredList.get(j);
      String id = (String) row.get("id");
      String rel = (String) row.get("id[connection]");
      filterIds.put(id + "_" + (rel == null ? "" : rel), "Y");
    }

    for (int i = 0; i < objectList.size(); i++) {
      Map row = (Map) objectList.get(i);
      String id = (String)row.get("id");
      String rel = (String)row.get("id[connection]");

      if (filterIds.get(id + "_" + (rel == null ? "" : rel)) != null){
        row.put("$display", "T");
      }
    }
    // The stack holds the path from the top down to the current row. Whenever a marked row is
    // popped, its parent, now on top, is marked too, so marks travel up the tree.
    int prevLevel = -1;
    Stack stack = new Stack();

    for (int i=0; i<objectList.size(); i++) {
      Map row = (Map) objectList.get(i);

      String level = (String) row.get("level");

      // A missing or non-numeric level counts as 0.
      int levelVal = 0;
      try{
        levelVal = Integer.parseInt(level);
      }
      catch(Exception e){
        levelVal = 0;
      }

      if (levelVal > prevLevel) { // expand level
        prevLevel = levelVal;
        stack.push(row);
      }
      else if (levelVal == prevLevel) { // at the same level
        // A sibling replaces the previous row at this depth, and the popped row first passes its
        // mark to the parent.
        Map top = (Map) stack.pop();
        if ("T".equals(top.get("$display")) == true){
          top = (Map)stack.peek();
          if (top != null){
            top.put("$display", "T");
          }
        }
        stack.push(row);
      }
      else { // go back to previous level, e.g. 1 from 1.1.1
        // Walking back up pops one entry per level left, each passing its mark upward; then the
        // sibling at the new level is replaced as above.
        do {
          Map top = (Map) stack.pop();
          if ("T".equals(top.get("$display")) == true){
            top = (Map)stack.peek();
            if (top != null){
              top.put("$display", "T");
            }
          }
          prevLevel--;
        }
        while (levelVal < prevLevel);

        Map top = (Map) stack.pop();
        if ("T".equals(top.get("$display")) == true){
          top = (Map)stack.peek();
          if (top != null){
            top.put("$display", "T");
          }
        }
        stack.push(row);
      }
    }

    // The rows still on the stack after the walk pass their marks upward, until only the top-level
    // row remains.
    while (stack.size() > 1){
      Map top = (Map)stack.pop();
      if ("T".equals(top.get("$display")) == true){
        top = (Map)stack.peek();
        if (top != null){
          top.put("$display", "T");
        }
      }
    }

    // Marked rows are collected in objectList order and their marker is removed. If nothing
    // matched, the first row is kept, so the list is never empty while objectList has rows.
    filteredList.clear();
    for (int i = 0; i < objectList.size(); i++) {
      Map row = (Map) objectList.get(i);
      if ("T".equals(row.get("$display")) == true){
        filteredList.add(row);
        row.remove("$display");
      }
    }
    if (filteredList.size() == 0 && objectList.size() > 0){
      filteredList.add(objectList.get(0));
    }
  }

  /**
   * Sets "$Expired" so that getXMLData reloads the rows; a key with no table data is ignored.
   */
  public void expireObjectList(String tableKey){
    HashMap tableData = getTableData(tableKey);
    if (tableData != null){
      tableData.put("$Expired", "true");
    }
  }
}
