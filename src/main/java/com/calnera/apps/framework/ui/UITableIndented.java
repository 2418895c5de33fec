package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.servlet.Framework;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.jdom.IllegalDataException;
import com.calnera.jdom.Verifier;
import com.calnera.jsystem.util.MxPattern;
import java.util.Hashtable;
import java.util.Iterator;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringItr;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jdom.Element;
import com.calnera.jdom.Text;
import com.calnera.jdom.input.SAXBuilder;
import java.io.StringReader;
import java.util.List;
import matrix.db.BusinessObject;
import matrix.db.ExpansionIterator;
import com.calnera.jdom.Document;
import java.util.ArrayList;
import com.calnera.search.index.Config;
import matrix.util.MatrixException;
import com.calnera.json.JSONObject;
import com.calnera.jdom.Namespace;
import com.calnera.jsystem.util.MxMatcher;
import java.text.DecimalFormat;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.util.Date;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.Relationship;
import com.calnera.apps.domain.util.MqlUtil;
import java.io.BufferedReader;
import com.calnera.apps.domain.DomainRelationship;
import java.util.regex.Matcher;

/**
 * Builds the control map, request map and column list for an indented table and stores them in
 * _uiTableData, keyed by table name.
 */
public class UITableIndented extends UITableCustom {

    private static final String SETTING_UPDATE_PROGRAM      = "Update Program";
    private static final String SETTING_UPDATE_FUNCTION     = "Update Function";

    private static final String PARAM_SUBHEADER             = "subHeader";
    private static final String PARAM_SUBMIT_LABEL             = "submitLabel";
    private static final String PARAM_CANCEL_LABEL             = "cancelLabel";
    private static final String PARAM_HIDE_HEADER             = "hideHeader";
    private static final String PARAM_HIDE_TOOLBAR             = "hideToolbar";
    private static final String PARAM_FULL_TEXT_SEARCH        = "fullTextSearch";

    private static final String PARAM_SELECTED_OBJECTIDS    = "selectedIds";

    private static final String INDEXED_OBJECT_LIST         = "IndexedObjectList";
    
    private static final String IS_INDENTED_VIEW = "isIndentedView";
    private static final String PARAM_RELATIONSHIP_FILTER   = "relationshipFilter";
    
    private static final String DEFAULT_EXPAND_LEVEL_MENU   = "AEFFreezePaneExpandLevelFilter";

    /**
     * Fills request defaults, resolves the table, columns, filters and labels, and ends by storing
     * the table data under tableName.
     */
    public void init(Context context, PageContext pageContext, HashMap requestMap, String tableName, Vector cmd) throws FrameworkException {
        requestMap.put("ImageData", UINavigatorUtil.getImageData(context, pageContext));
        String persist = getValue(requestMap, "persist");
        StringList imageIdFilenameList = new StringList();
        if (getUIAutomationStatus(context)) {
            requestMap.put("uiAutomation", "true");
        }
        HashMap controlMap = new HashMap();
        HashMap tableData = new HashMap(10);
        MapList columns = new MapList();
        TreeMap relFilterMap = new TreeMap(); 
        TreeMap typeFilterMap = new TreeMap(); 
        String relationship = "";
        String type = "";
        TreeMap tableFilterMap = new TreeMap();
        TreeMap programFilterMap = new TreeMap();
        MapList programMenuFilterList = new MapList();
        MapList objects = new MapList();
        HashMap labels = new HashMap();

        String objects2 = getValue(requestMap, "expandProgram");
        int isInquiry = 0;
        String inquiry = getValue(requestMap, "inquiry");
        String program = getValue(requestMap, "program");
        // program takes precedence. inquiry is used only when program is empty, and in that case
        // inquiryLabel replaces programLabel.
        if (inquiry.length() > 0 && program.length() <= 0) {
            isInquiry = 1;
            program = inquiry;
        }
        String programLabel = getValue(requestMap, "programLabel");
        if (isInquiry != 0)
            programLabel = getValue(requestMap, "inquiryLabel");

        String objects3 = getValue(requestMap, "expandProgramMenu");
        String selectedProgram = getValue(requestMap, "selectedProgram");

        String dynamic = getValue(requestMap, "dynamic");
        int isDynamic = 0;
        String pageHeader = getValue(requestMap, "header");
        String pageHeaderSubText = getValue(requestMap, "subHeader");
        String sortColumnName = getValue(requestMap, "sortColumnName");
        String sortDirection = getValue(requestMap, "sortDirection");
        String languageStr = getValue(requestMap, "languageStr");
        Locale local = new Locale(languageStr);
        String decimals = EnoviaResourceBundle.getProperty(context,
                "emxFramework.SBTableCalculations.DecimalPrecision");
        String strTable = getValue(requestMap, "table");
        String tableMenu = getValue(requestMap, "tableMenu");
        String table = "";
        String selectedTable = "";
        // If decoding fails, the raw parameter is used.
        try{
        	selectedTable = XSSUtil.decodeFromURL(getValue(requestMap, "selectedTable"));
        }catch(Exception e){
        	selectedTable = getValue(requestMap, "selectedTable");
        }
        String massUpdate = getValue(requestMap, "massUpdate");

        HashMap rootNodeInfo = new HashMap();

        String isIndentedView = "";
        String isIndentedViewStr = getValue(requestMap, "isIndentedView");
        String expandFilter = "";
        expandFilter = showExpandFilter(context, requestMap);
        
        String toolbarNames =getValue(requestMap, "toolbar");
		String objectId     = getValue(requestMap, "objectId");
		String CategoryEncoding = Framework.getCharacterEncoding((HttpServletRequest)pageContext.getRequest());
        String hideHeader = getValue(requestMap, PARAM_HIDE_HEADER);
	      // Blank flags are stored as "false" so that later reads see an explicit value.
	      if(hideHeader == null || "".equalsIgnoreCase(hideHeader) ){
	    	  requestMap.put(PARAM_HIDE_HEADER, "false");
	      }
	      String hideToolbar = getValue(requestMap, PARAM_HIDE_TOOLBAR);
	      if(hideToolbar == null || "".equalsIgnoreCase(hideToolbar) ){
	    	  requestMap.put(PARAM_HIDE_TOOLBAR, "false");
	      }
	      String fullTextSearch = getValue(requestMap, PARAM_FULL_TEXT_SEARCH);
          if (fullTextSearch == null || "".equalsIgnoreCase(fullTextSearch)) {
        	  requestMap.put(PARAM_FULL_TEXT_SEARCH, "false");
          }
        
        requestMap.put("expandFilter", expandFilter);
        try {
        	// The view type is computed only when the request leaves it out. A non-indented view
        	// always turns off expandFilter, whether it was computed or given as "false". Any
        	// other given value leaves expandFilter as set.
        	if("".equals(isIndentedViewStr)){
        		if(isIndentedView(context, requestMap)){
        			requestMap.put(IS_INDENTED_VIEW, "true");
        		}else{
        			requestMap.put(IS_INDENTED_VIEW, "false");
        			requestMap.put("expandFilter", "false");
        		}
        	} else if("false".equalsIgnoreCase(isIndentedViewStr)){
        		requestMap.put("expandFilter", "false");
        	}
            
            String submitLabel=getValue(requestMap, PARAM_SUBMIT_LABEL);
            String cancelLabel=getValue(requestMap, PARAM_CANCEL_LABEL);
            String suiteKey = getValue(requestMap, "suiteKey");
            String key=UINavigatorUtil.getStringResourceFileId(context,suiteKey);
            String registeredKey= UINavigatorUtil.getStringResourceFileId(context,getValue(requestMap,"Registered Suite"));        
            if(submitLabel!= null && submitLabel.length()>0){            	           
                String subVal =	EnoviaResourceBundle.getProperty(context,key,local,submitLabel);	              
            	// A lookup that returns the key itself, compared ignoring case, counts as not
            	// found in the suiteKey bundle, so the Registered Suite bundle is tried next.
            	if(subVal.equalsIgnoreCase(submitLabel)) {
					requestMap.put(PARAM_SUBMIT_LABEL, EnoviaResourceBundle.getProperty(context,registeredKey,local,submitLabel)); 
				} else {
					requestMap.put(PARAM_SUBMIT_LABEL,subVal);
				}
            }	
            if(cancelLabel != null && cancelLabel.length()>0){
            	
            	String cancelVal = EnoviaResourceBundle.getProperty(context,key,local, cancelLabel); 
            	 
            	if(cancelVal.equalsIgnoreCase(cancelLabel)) {  
					requestMap.put(PARAM_CANCEL_LABEL,EnoviaResourceBundle.getProperty(context, registeredKey,local, cancelLabel)); 
				} else {
					requestMap.put(PARAM_CANCEL_LABEL,cancelVal);
				}
            }
            }catch (Exception ex) {
                throw new FrameworkException(ex.toString());
            }
            try {
            // Keep only the toolbars that have commands

            String childToolbarNames = "";
            HashMap toolbarMap = null; 
            // Toolbars without child commands are dropped and the rest keep their order.
            // "T1,T2,T3" where T2 has no children gives "T1,T3". If none are left the toolbar
            // parameter becomes an empty string.
            StringList toolbarList = FrameworkUtil.split(toolbarNames, ",");
            for (int i = 0; i < toolbarList.size(); i++) { 
                String toolbarName = (String)toolbarList.get(i);
                toolbarMap = UIToolbar.getToolbar(context,toolbarName,cmd,objectId,requestMap,languageStr);   
                if(toolbarMap != null) {
                    MapList childList = UIToolbar.getChildren(toolbarMap);
                    if (childList != null && childList.size() > 0) {
                        if("".equals(childToolbarNames))
                            childToolbarNames = toolbarName;
                        else
                            childToolbarNames = childToolbarNames + "," + toolbarName;
                    }
                }
            }

	      requestMap.put("toolbar", childToolbarNames);

        }catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
            
            
        

        try {
            String emxTableRowId = getValue(requestMap,"emxTableRowId");
            String relId = getValue(requestMap,"relId");
            StringList cellIdList = null;
            if (emxTableRowId != null && emxTableRowId.length() > 0) {
                objectId = emxTableRowId.trim();
                if (objectId.indexOf('|') >= 0) {
                    cellIdList = FrameworkUtil.split(objectId, "|");
                    // A row id of 2 or 4 parts starts with relId and then objectId; one of 3 parts
                    // starts with objectId. For example "r1|o1|p1|x" gives relId "r1" and objectId
                    // "o1". Any other count keeps the whole trimmed string as objectId.
                    if (cellIdList.size() == 4 || cellIdList.size() == 2) {
                        relId = (String)cellIdList.get(0);
                        objectId = (String)cellIdList.get(1);
                    } else if (cellIdList.size() == 3) {
                        objectId = (String)cellIdList.get(0);
                    }
                }

                requestMap.put("objectId", objectId);
                requestMap.put("relId", relId);
            }
            // The value comes from the request first, then from emxFramework.ShowMassUpdate, then
            // defaults to "true".
            if (massUpdate.length() == 0) {
                massUpdate = EnoviaResourceBundle.getProperty(context,
                        "emxFramework.ShowMassUpdate");
                
                if(massUpdate.length() == 0) {
                    massUpdate = "true";
                }
            }

            if ((strTable != null && strTable.length() > 0) || (tableMenu != null && tableMenu.length() > 0) || (selectedTable != null && selectedTable.length() > 0)) {
                if (tableMenu != null && tableMenu.length() > 0) {
                    if (UIMenu.getMenu(context, tableMenu) != null) {
                        MapList menu = UIMenu.getMenu(context, tableMenu, cmd,objectId,requestMap,null,null,languageStr);
                        // Only the first menu command can set the default table, and only if it
                        // has both a label and a table. Later commands only add filter entries. A
                        // non-blank selectedTable overrides the default below.
                        for (int i = 0; i < menu.size(); i++) {
                            Map commandMap = (Map) menu.get(i);
                            String label = UIMenu.getLabel(commandMap);
                            String labelValue = EnoviaResourceBundle.getProperty(context, UINavigatorUtil.getStringResourceFileId(context,UIMenu.getSetting(commandMap, "Registered Suite")), local, label);
                            String strTableOption = UIMenu.getSetting(commandMap, "table");
                            if (labelValue.length() > 0 && strTableOption.length() > 0) {
                                tableFilterMap.put(labelValue, strTableOption);
                                if (i == 0)
                                    table = strTableOption;
                            }
                        }
                    } else if (UIMenu.getCommand(context, tableMenu) != null) {
                        table = UIMenu.getSetting(
                                UIMenu.getCommand(context, tableMenu), "table");
                    }
                }
                if (selectedTable != null
                        && selectedTable.trim().length() > 0) {
                    table = selectedTable.trim();
                }
                if (selectedTable != null && selectedTable.length() > 0) {
                    requestMap.put("selectedTable", selectedTable);
                } else {
                    requestMap.put("selectedTable", table);
                }
            }
            
          String cellWrap = "enable";
            String customizeStr = "";
            String customizeParam = (String)requestMap.get("customize");
            String customizableMxConfig = EnoviaResourceBundle.getProperty(context, "emxFramework.UITable.Customization");
            String tName;
            // && binds tighter than ||. Customization is on when customize is "true", or when it
            // is absent or empty and emxFramework.UITable.Customization is "enable". Any other
            // customize value turns it off.
            if (customizeParam != null && "true".equalsIgnoreCase(customizeParam) || customizeParam == null && "enable".equalsIgnoreCase(customizableMxConfig) || "".equalsIgnoreCase(customizeParam) && "enable".equalsIgnoreCase(customizableMxConfig)){
          customizeStr = "enable";
          String selectedTable1 = (String)requestMap.get("selectedTable");
          String customTableNameInContext = "";
          if (dynamic.equals("") || dynamic == null){
              customTableNameInContext = getLastViewedTableName(context, selectedTable1);
              requestMap.put("selectedTable", customTableNameInContext);
          }
          // condition to add "user" flag for custom table
          if (isUserTable(context, (String)requestMap.get("selectedTable"))){
              requestMap.put("userTable", Boolean.valueOf("true"));
          } else {
              requestMap.put("userTable", Boolean.valueOf("false"));
          }
          if ("".equals(customTableNameInContext))
              customTableNameInContext = selectedTable1;
          // Replace the system table name with the custom table name in the table filter
           tName = (String)requestMap.get("selectedTable");
           boolean tempUserTableBoolean = ((Boolean) requestMap.get("userTable"))
                   .booleanValue();
           String systemTableName = getSystemTableName(context, tName, tempUserTableBoolean);
           // put on a key that is already present only replaces its value, so the TreeMap is not
           // structurally changed while its entry set is being iterated. Any filter entry that
           // pointed at the system table now points at the custom table name.
           for (Map.Entry<String,String> entry : (Set<Map.Entry>)tableFilterMap.entrySet()){
               String key = entry.getKey();
               String mapValue = entry.getValue();
                    if(mapValue.equals(systemTableName)){
                    tableFilterMap.put(key, tName);
                }
           }
            } else {
                tName =(String)requestMap.get("selectedTable");
                if (isUserTable(context, tName)){
                    requestMap.put("userTable", Boolean.valueOf("true"));
                } else {
                    requestMap.put("userTable", Boolean.valueOf("false"));
                }
            }
            // A missing table or an empty column set stops here, but the finally block still
            // stores the partial data.
            HashMap tableMap = getTable(context, tName);
            if (tableMap == null) {
                throw new FrameworkException("Unable to get the Table Configuration for : " + tName);
            }
            columns = getColumns(context, tName, cmd);
            if (columns == null || columns.size() == 0) {
                throw new FrameworkException("Unable to get Column details for : " + tName);
            }
            String subHeaderString = "";
            String customTableLabel = "";
            requestMap.put("customSubHeader", "");
            boolean userTableBoolean = ((Boolean) requestMap.get("userTable"))
                    .booleanValue();
            if (userTableBoolean) {
              String customSortColumns = getProperty(tableMap, "customSortColumns");
              String customSortDirections = getProperty(tableMap, "customSortDirections");
              String customFreezePane = getProperty(tableMap, "customFreezePane");
              requestMap.put("customSortColumns", customSortColumns);
              requestMap.put("customSortDirections", customSortDirections);
              requestMap.put("customFreezePane", customFreezePane);
              requestMap.put("dynamicCustomFreezePane", customFreezePane);
              
              // Drop the part from the last "~" on from the table name.
              String customTableName = tName.substring(0,tName.lastIndexOf("~"));
    
              String customStr = 	EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",local, "emxFramework.CustomTable.Subheader.Prefix");
	          customTableLabel = customStr + customTableName;
		      String customStr1 = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",local, "emxFramework.CustomTable.Subheader.Separator");
		      // The prefix and separator are encoded with the request's character encoding, but
		      // the table name always as UTF8.
		      String customStr2 =	FrameworkUtil.encodeURL(customStr, CategoryEncoding);
		      String customStr3 =	FrameworkUtil.encodeURL(customStr1, CategoryEncoding);
		      String tableName1 = FrameworkUtil.encodeURL(customTableName, "UTF8");
		      StringBuffer subHeaderStr=new StringBuffer();
		      subHeaderStr.append(customStr2);
		      subHeaderStr.append(tableName1);
				// The separator is appended only when a sub header was passed in.
				if (pageHeaderSubText != null && pageHeaderSubText.length() > 0) {
					subHeaderStr.append(" ");
					subHeaderStr.append(customStr3);
					customTableLabel = customStr + " " + customTableName + " "+ customStr1;
				}
            requestMap.put("customSubHeader", subHeaderStr.toString());
            }
            String dynamicFreezePanes = (String) requestMap.get("freezePane");
            requestMap.put("dynamicFreezePane", dynamicFreezePanes);
            columns = appendAdditionalColumns(context, columns, requestMap, cmd);

            String selectedObjectIds = getValue(requestMap, PARAM_SELECTED_OBJECTIDS);
            // Ids of objects that no longer exist are dropped, and the remaining ids keep their
            // order.
            if(selectedObjectIds != null && !"null".equals(selectedObjectIds) && selectedObjectIds.length() > 0 && columns != null){
                StringList selectedObjectsList = FrameworkUtil.split(selectedObjectIds, ",");
                StringBuffer selectedObjectIdsBuffer = new StringBuffer();
                if(selectedObjectsList != null && selectedObjectsList.size() > 0) {
                    int size = selectedObjectsList.size();
                    String tempObj;
                    for(int i=0; i<size; i++){
                        tempObj = (String)selectedObjectsList.get(i);
                        DomainObject tempDomObj = new DomainObject(tempObj);
                            if(tempDomObj.exists(context)){
                            selectedObjectIdsBuffer.append(tempObj);
                            if(i!=size-1)
                                selectedObjectIdsBuffer.append(",");
                            }
                    }
                }
                selectedObjectIds = selectedObjectIdsBuffer.toString();
                
        requestMap.put(PARAM_SELECTED_OBJECTIDS, selectedObjectIds);
      if( selectedObjectIds != null && selectedObjectIds.length() > 0){
	        // The first column is read before the Retained column is inserted, so firstColName is
	        // a table column and not "Retained".
	        HashMap columnMap=(HashMap)columns.get(0);
	        String freezeCols=getValue(requestMap,"freezePane");
	        String firstColName=(String)columnMap.get("name"); //Get the name of First Column
	        if(null==sortColumnName || "".equals(sortColumnName) || sortColumnName.length()==0)
	            sortColumnName=firstColName;
	        StringList freezeColsArray=FrameworkUtil.split(freezeCols, ",");
	        if(freezeColsArray != null && freezeColsArray.size() > 0) {
	            // The freeze pane always starts with Retained, so the inserted column stays
	            // frozen. "Name,Rev" becomes "Retained,Name,Rev", and an empty list becomes
	            // "Retained," followed by the first column name.
	            freezeCols = "Retained,";
	            for(int i=0;i<freezeColsArray.size();i++){
	                freezeCols=freezeCols+freezeColsArray.get(i);
	                if(i!=freezeColsArray.size()-1)
	                    freezeCols=freezeCols+",";
	            }
	        } else if(freezeColsArray != null && freezeColsArray.size() == 0) {
	            freezeCols = "Retained,"+firstColName;
	        } 
	        requestMap.put("freezePane", freezeCols);
	        requestMap.put("toggle", "2");
	        // Retained goes in at index 0 only after freezePane and the sort column were taken
	        // from the old first column.
	        columns=getDynamicImageColumn(context, columns);
          }
            }
            requestMap.put("cellwrap", getSBWrapStatus(context, getValue(requestMap, "cellwrap")));
            if("true".equalsIgnoreCase(getValue(requestMap, PARAM_FULL_TEXT_SEARCH))){
                columns = UITableIndentedUtil.addFullTextFilterColumns(context,requestMap,controlMap,columns);
            }            
            columns = getDynamicColumns(context, tName, columns,
                    requestMap, new MapList());
            if (UISearchUtil.isAutonomySearch(requestMap)) {
                UISearchUtil.addOrRemoveSnippetsColumn(context, columns, (MapList)tableMap.get("columns"), requestMap, tableName, userTableBoolean);
            } else if (userTableBoolean) {
                UITableCustom.removeColumn(context, columns, "Snippets");
            }
            columns = processColumns(context, controlMap, columns, requestMap);

            if (columns != null && columns.size() > 0 && (((sortColumnName == null || sortColumnName.length() == 0) && !"none".equalsIgnoreCase(sortColumnName)))) {
                sortColumnName = getName((HashMap)columns.get(0));
            }
            if(userTableBoolean) {
              String customSortColumns = (String)requestMap.get("customSortColumns");
              if(customSortColumns == null || customSortColumns.length() == 0){
                  requestMap.put("customSortColumns", "none");
              }
            }
            
            // Single column sort: keep only the first sort column and direction
            if("false".equalsIgnoreCase(getValue(requestMap, "multiColumnSort"))){
                StringTokenizer stColumns = new StringTokenizer(sortColumnName,",");
                StringTokenizer stDirections = new StringTokenizer(sortDirection,",");
                if(stColumns.hasMoreTokens()){
                    sortColumnName = stColumns.nextToken();  
                }
                if(stDirections.hasMoreTokens()){
                    sortDirection = stDirections.nextToken();
                }else{
                    sortDirection = "ascending";
                }
            }

            String registeredSuite = getValue(requestMap, "suiteKey");

            if (pageHeader == null || pageHeader.length() == 0) {
                pageHeader = "emxFramework.StructureNavigator.DefaultHeader";
                pageHeader = UINavigatorUtil.parseHeader(context, pageContext, pageHeader, objectId, "Framework", languageStr);
            } else if (pageHeader.length() > 0) {
                pageHeader = UINavigatorUtil.parseHeader(context, pageContext, pageHeader, objectId, registeredSuite,languageStr);
            }
            if (pageHeaderSubText == null || pageHeaderSubText.length() == 0) {
                pageHeaderSubText = "";
            } else if (pageHeaderSubText.length() > 0) {
                pageHeaderSubText = UINavigatorUtil.parseHeader(context, pageContext, pageHeaderSubText, objectId, registeredSuite,languageStr);
            }
            if (customizeStr.equalsIgnoreCase("enable"))
				pageHeaderSubText = customTableLabel + " " + pageHeaderSubText;

            String programParam = getValue(requestMap, "program");
            String inquiryParam = getValue(requestMap, "inquiry");
            // Root node details are looked up only when neither program nor inquiry is given.
            if ((programParam == null || programParam.length() <= 0) && (inquiryParam == null || inquiryParam.length() <= 0)) {
                rootNodeInfo = getRootNodeInfoMap(context, objectId,requestMap, columns);
            }

            MapList newColumns = new MapList();
            Map settings = null;
            String registeredSuiteKey = null;
            String function = null;
            String labelKey = null;
            StringList selectables = null;
            String fieldType = "";
            UIForm uiForm = new UIForm();
            String selectable = null;
            String attributeName = null;
            AttributeType attributeType = null;
            for (Map column : (Iterable<Map>) columns) {
                settings = (Map)column.get("settings");
                fieldType =  (String)settings.get("Field Type");
                // Multi-value attributes lose Editable, and real attributes are flagged. If the
                // attribute cannot be opened, the column keeps the settings already set on it.
                if(fieldType != null && "attribute".equals(fieldType)) {
                    selectable = (String)column.get("expression_relationship");
                    if(selectable == null) 
                        selectable = (String)column.get("expression_businessobject");
                    if(selectable != null)
                        attributeName=uiForm.getAttrNameFromSelect(selectable);
                    attributeType = new AttributeType(attributeName);
                    try{
	                    attributeType.open(context);
	                    boolean isMultiVal = attributeType.isMultiVal();
	                    String dataType = attributeType.getDataType(context);
	                    if(isMultiVal){
	                        settings.remove("Editable");
	                        settings.put("isMultiVal", "true");
	                    }else{
	                        settings.put("isMultiVal", "false");
	                    }
	                    if(dataType != null && "real".equals(dataType)){
	                        settings.put("attributeType", "real");
	                    }
	                    attributeType.close(context);
                    }catch(Exception e){}
                }
                // isNF and isPF are written on every column, so later code always finds "true" or
                // "false" and never a missing key.
                if (isNumberFormatEnabled(context, column)) {
                    settings.put("isNF", "true");
                } else {
                    settings.put("isNF", "false");
                }
                if (isPercentageFormatEnabled(context, column)) {
                    settings.put("isPF", "true");
                } else {
                    settings.put("isPF", "false");
                }
                
                newColumns.add(column);
            } // for
            selectable = null;
            columns = newColumns;
            String initRel = getValue(requestMap, "relationship");
            String initRelLabel = "";
            String strDoFilter = getValue(requestMap, "relationshipFilter");
            boolean disableResetValue = false;
            if(strDoFilter != null){
            	if(strDoFilter.equalsIgnoreCase("true"))
            		disableResetValue = true;
            }
            relationship = processFilterParam(context, initRel, "Relationship", disableResetValue, 
            		relFilterMap, languageStr);
            // The "All Listed" entry is added only when there are two or more options. It maps to
            // the combined value returned by processFilterParam.
            if(relFilterMap != null && relFilterMap.size() > 1){
            	relFilterMap.put(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",local, "emxFramework.FreezePane.Filter.AllListed"), relationship);
            }

            // An empty result means no restriction, so "*" is used as the wildcard.
            if (relationship == null || relationship.length() == 0) {
                relationship = "*";
            }

            String initType = getValue(requestMap, "type");
            String initTypeLabel = "";
            String strDoFilterTypes = getValue(requestMap, "typeFilter");
            boolean disableResetValueTypes = false;
            if(strDoFilterTypes != null){
            	if(strDoFilterTypes.equalsIgnoreCase("true"))
                	disableResetValueTypes = true;
            }
            
            type = processFilterParam(context, initType, "Type", disableResetValueTypes, typeFilterMap, languageStr);
            if(typeFilterMap != null && typeFilterMap.size() > 1){
            	typeFilterMap.put(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",local, "emxFramework.FreezePane.Filter.AllListed"), type);
            }
            if (type == null || type.length() == 0) {
                type = "*";
            }

            requestMap.put("type", type);
            requestMap.put("relationship", relationship);
            requestMap.put("RootLabel", getValue(rootNodeInfo, "name"));
            
// Localized strings for filters, field labels, button labels, toolbar commands
            labels.put("Type",EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Filter.Type"));
            labels.put("Relationship",EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Filter.Relationship"));
            labels.put("Lookup", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.Lookup"));
            labels.put("Apply", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.Apply"));
            labels.put("Save", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.Save"));
            labels.put("Close", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.Close")); 
            labels.put("Reset", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.Reset"));
            labels.put("Previous", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.Previous"));
            labels.put("ApplyBtn", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.Common.Tooltip.ApplyBtn"));
            labels.put("LookupBtn", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.Common.Tooltip.LookupBtn"));
            labels.put("ResetBtn", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.Common.Tooltip.ResetBtn"));

     // Filter sub-header and toolbar buttons

            labels.put("Filters", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.SubHeader.Filters"));

            labels.put("NoObjectsFound", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.Commom.NoObjectsFound"));
      
            labels.put("Level", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Level"));

            labels.put("MassUpdate", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.MassUpdate"));
            labels.put("to", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.to"));
            labels.put("from", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.from"));

            labels.put("Refresh", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.Action.Refresh"));

            labels.put("DiffCode", EnoviaResourceBundle.getProperty( context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.SBCompare.DiffCode.TableHeader"));

            labels.put("RG.Level1", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.RowGrouping.Level1"));
            labels.put("RG.Level2", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.RowGrouping.Level2"));
            labels.put("RG.Level3", EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",local, "emxFramework.FreezePane.RowGrouping.Level3"));
            String expandProgramName = "";
            String expandProgramLabel = "";

            if ((objects2 != null && objects2.length() > 0)|| (objects3 != null && objects3.length() > 0) || (selectedProgram != null && selectedProgram.length() > 0)) {
                if (objects3 != null && objects3.length() > 0) {
                    if (UIMenu.getMenu(context, objects3) != null) {
                        MapList menu = UIMenu.getMenu(context, objects3, cmd);
                        int menuSize = menu.size();
                        for (int i = 0; i < menuSize; i++) {
                            HashMap commandMap = (HashMap)menu.get(i);
                            String label = UIMenu.getLabel(commandMap);
                            String labelValue = EnoviaResourceBundle.getProperty(context, UINavigatorUtil.getStringResourceFileId(context,UIMenu.getSetting(commandMap, "Registered Suite")), local, label);
                            String strProgramOption = UIMenu.getSetting(commandMap, "program");
                            String strFunctionOption = UIMenu.getSetting(commandMap,"function");
                            if (labelValue.length() > 0 && strProgramOption.length() > 0) {
                                // The value joins program and function with ":", for example
                                // "emxPart:getList". Only the first menu command becomes the
                                // default, and only if it has both a label and a program.
                                programFilterMap.put(labelValue, strProgramOption + ":" + strFunctionOption);
                                if (i == 0)
                                    expandProgramName = strProgramOption+ ":"+ strFunctionOption;
                            }
                        }
                    } else if (UIMenu.getCommand(context, objects3) != null) {
                        HashMap commandMap = UIMenu.getCommand(context, objects3);
                        String strProgramOption = UIMenu.getSetting(commandMap,"program");
                        String strFunctionOption = UIMenu.getSetting(commandMap,"function");
                        expandProgramName = strProgramOption + ":"+ strFunctionOption;
                    }
                }

                // selectedProgram wins over the menu default, and expandProgram is used only when
                // selectedProgram is blank. Whitespace-only values are ignored.
                if (selectedProgram != null&& selectedProgram.trim().length() > 0) {
                    expandProgramName = selectedProgram.trim();
                } else if (objects2 != null && objects2.trim().length() > 0) {
                    expandProgramName = objects2.trim();
                }

                if (expandProgramName != null && expandProgramName.length() > 0) {
                    requestMap.put("selectedProgram", expandProgramName);
                }
            }
            String expandProgramNameString = "";
            if (program.length() > 0 && programLabel.length() > 0) {
                // Programs and labels pair by index, for example "p1:f1,p2:f2" with "L1,L2". The
                // label list needs at least as many entries as the program list. Outside inquiry
                // mode each program needs a ":", since part 1 is read.
                StringList programArray = FrameworkUtil.split(program, ",");
                StringList programLabelArray = new StringList();
                if (programLabel.length() > 0)
                    programLabelArray = FrameworkUtil.split(programLabel, ",");
                String suiteKeyStr = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
                for (int i = 0; i < programArray.size(); i++) {
                    String programName = (String)programArray.get(i);
                    String tmpLabel = (String)programLabelArray.get(i);
                    String labelValue = EnoviaResourceBundle.getProperty(context, suiteKeyStr, local, tmpLabel);
                    String strProgramOption = "";
                    String strFunctionOption = "";
                    if (isInquiry == 0) {
                        strProgramOption = (String)FrameworkUtil.split(programName, ":").get(0);
                        strFunctionOption = (String)FrameworkUtil.split(programName, ":").get(1);
                    }
                    // The stored value is "program:function|labelKey", or "inquiry|labelKey" for
                    // an inquiry. Entries whose label resolves to an empty string are not added.
                    if (labelValue.length() > 0) {
                        HashMap tempMap = new HashMap();
                        if (isInquiry != 0)
                            tempMap.put(labelValue, programName+ "|" + tmpLabel);
                        else
                            tempMap.put(labelValue, strProgramOption + ":"+ strFunctionOption + "|" + tmpLabel);
                    programMenuFilterList.add(tempMap);
                    if (i == 0 && isInquiry == 0)
                            expandProgramLabel = strProgramOption + ":"+ strFunctionOption + "|" + tmpLabel;
                    }
                }
                if (expandProgramLabel.length() > 0 && isInquiry == 0)
                    requestMap.put("selectedProgramLabel", expandProgramLabel);
            } else if (program.length() > 0) {
                requestMap.put("selectedProgramLabel", program);
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
            throw new FrameworkException(ex.toString());
        } finally {
            // This block runs even when an exception was thrown above, so a failed init still
            // stores its partial control map, request map and columns under tableName. Every value
            // put here keeps its default from the top of the method if the try stopped early.
            pageHeaderSubText = pageHeaderSubText.trim();
            // The header is URL-decoded here, after parseHeader has run.
            controlMap.put("PageHeader", XSSUtil.decodeFromURL(pageHeader));
            controlMap.put("subHeader", pageHeaderSubText);
            controlMap.put("DecimalPrecision", decimals);
            controlMap.put("ObjectInfo", rootNodeInfo);
            controlMap.put("SortColumnName", sortColumnName);
            controlMap.put("SortDirection", sortDirection);
            controlMap.put("TableFilter", tableFilterMap);
            controlMap.put("RelationshipFilter", relFilterMap);
            controlMap.put("Labels", labels);
            controlMap.put("TypeFilter", typeFilterMap);
            controlMap.put("relationship", relationship);
            controlMap.put("type", type);
            controlMap.put("ProgramFilter", programFilterMap);
            controlMap.put("IsInquiry",(isInquiry != 0) ? Boolean.TRUE : Boolean.FALSE);
            controlMap.put("ProgramMenuFilter", programMenuFilterList);
            controlMap.put("showMassUpdate", massUpdate);
            String calculations = getValue(requestMap, "calculations");
            String calculationsFlag = "false";
            if (calculations != null && "true".equalsIgnoreCase(calculations)) {
                calculationsFlag = "true";
                controlMap.put("hasNumericColumns", "true");
            }
            requestMap.put("showTableCalcOptions", calculationsFlag);
            

            if (!tableFilterMap.isEmpty())
                requestMap.put("TableFilter", tableFilterMap);
            if (!programMenuFilterList.isEmpty())
                requestMap.put("ProgramMenuFilter", programMenuFilterList);
            if (!programFilterMap.isEmpty())
            requestMap.put("ProgramFilter", programFilterMap);
            // With persist "true" the stored table data is reused, including its ObjectList, and
            // expandMultiLevelsJPO is carried over from the stored request map. Otherwise the
            // object list starts empty, and setChildObjects fills it later.
            if("true".equalsIgnoreCase(persist)){
                tableData=getTableData(tableName);
                requestMap.put("expandMultiLevelsJPO", getRequestMap(tableData).get("expandMultiLevelsJPO"));
            }
            else{
                tableData.put("ObjectList", objects);
            }
            tableData.put("ControlMap", controlMap);
            tableData.put("RequestMap", requestMap);
            tableData.put("columns", columns);
            _uiTableData.put(tableName, tableData);

        }
    }

      /**
       * Inserts the Retained image column at position 0 of the given list and returns the same
       * list; a null list stays null. The column is not sortable.
       */
      private MapList getDynamicImageColumn(Context context, MapList columns){
          HashMap columnMap = new HashMap();
          {
              HashMap settingsMap = new HashMap();
              settingsMap.put("Column Type", "programHTMLOutput");
              settingsMap.put("Registered Suite", "Framework");
              settingsMap.put("function", "getRetainedImage");
              settingsMap.put("program", "emxAEFUtil");
              settingsMap.put("Sort Direction", "descending");
              settingsMap.put("Editable","true");
              columnMap.put("settings",settingsMap);
              columnMap.put("label", "<img src=\"images/iconRetainedSearch.gif\" align=\"middle\" border=\"0\"/>");
              columnMap.put("name","Retained");
              columnMap.put("sorttype","none");
              columnMap.put("Export","true");
          }
          if(columns != null){
              columns.add(0,columnMap);
          }
          return columns;
      }

    /**
     * Sets Child Objects
     * @param context
     * @param requestMap
     * @throws FrameworkException
     */
    public void setChildObjects(Context context, HashMap requestMap, String objectId, String tableName, Vector cmd) throws FrameworkException {
        // Requires init to have stored data for tableName. selectedRelationship and selectedType
        // override relationship and type, and empty values become "*". The finally block stores
        // the filters and the ObjectList even when fetching fails, in which case the list is
        // empty.
        String matrixParamRelationship = "selectedRelationship";
        String matrixParamType = "selectedType";
        String selRelationship = getValue(requestMap, matrixParamRelationship);
        String selType = getValue(requestMap, matrixParamType);
        
        HashMap tableData = getTableData(tableName);
        HashMap programMap = getControlMap(tableData);

        String relationship = "";
        String type = "";
        MapList objects = new MapList();        
        StringList objectIds=new StringList();
        HashMap indexedObjectListMap=new HashMap();
        String objects2 = getValue( requestMap, "expandProgram");
        String selectedProgram = getValue(requestMap, "selectedProgram");
        int timeOutStatus=0;
        String languageStr= getValue(requestMap,"languageStr");
        
        String tableOption = getValue(requestMap, "table");
        String selectedTableOption = getValue(requestMap, "selectedTable");
        
        try {
            if (selRelationship != null && selRelationship.length() > 0) {
                relationship = selRelationship;
            } else {
            relationship = getValue(requestMap, "relationship");
            }
            if (relationship == null || relationship.length() == 0) {
                relationship = "*";
            }
            if (selType != null && selType.length() > 0) {
                type = selType;
            } else {
            type = getValue(requestMap, "type");
            }
            
            String expandProgram = "";
            if (type == null || type.length() == 0) {
                type = "*";
            }

            String tableMenuOption = "";
            String selectedTableOption1 = "";
            // The expand program comes from selectedProgram as written into the request map by
            // init.
            objects = getObjects(context, requestMap, objectId,(String) requestMap.get("selectedProgram"), relationship,type);
            
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
            throw new FrameworkException(ex.toString());
        } finally {
                programMap.put("relationship", relationship);
                programMap.put("type", type);
                tableData.put("ObjectList", objects);           
            tableData.put("ControlMap", programMap);
            _uiTableData.put(tableName, tableData);
        }
    }


  /**
   * Get all cell level data based on the Objects in the objectList. For each
   * column, the display value of the cell is put into the object's map under
   * the column name.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param objectList a list of data for the objects
   * @param columnMaps a list of setting Maps for the columns
   * @param requestMap the requestMap object
   * @return A list of data for the objects
   * @throws FrameworkException if the operation fails
   */
  public MapList getCellValues(Context context, MapList objectList, MapList columnMaps, Map requestMap)
      throws FrameworkException
  {
    // Builds every cell inside one transaction. Any exception aborts it and is rethrown as a
    // FrameworkException that carries only the message.
    try
      {
        // start transaction
        ContextUtil.startTransaction(context, true);

        String languageStr = getValue(requestMap, "languageStr");
        String NO_ACCESS = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getSession().getLocale(),
        											"emxFramework.Access.NoAccess");

        RelationshipWithSelectList relwsl = null;
        BusinessObjectWithSelectList bowsl = null;
        Vector programOutputValues[] = null;
        Vector imageOutputValues[] = null;
        Vector checkboxOutputValues[] = null;
        Vector fileOutputValues[] = null;
        MapList allIcons[] = null;
        Vector styleCellValues[] = null;
        Vector sColumnValues[] = null;
        Object rwsl = null;
        Object bwsl = null;

        HashMap objectListMap = null;
        HashMap paramMap = new HashMap();
        paramMap.put("RequestMap", requestMap);
        if (objectList != null && objectList.size() > 0)
          {
            // Column values are fetched in bulk for all rows. With an empty list the row loop does
            // not run and no lookups are made.
            objectListMap = getColumnValuesMap(context, columnMaps, objectList, paramMap, true);
          }
        if (objectListMap != null)
          {
            bowsl = (BusinessObjectWithSelectList)objectListMap.get("Businessobject");
            relwsl = (RelationshipWithSelectList)objectListMap.get("Relationship");
            programOutputValues = (Vector[])objectListMap.get("Program");
            imageOutputValues = (Vector[])objectListMap.get("Image");
            checkboxOutputValues = (Vector[])objectListMap.get("Checkbox");
            styleCellValues = (Vector[])objectListMap.get("StyleCell");
            fileOutputValues = (Vector[])objectListMap.get("File");
            sColumnValues = (Vector[])objectListMap.get("StyleColumn");
            allIcons = (MapList[])objectListMap.get("Icons");
          }

        StringBuffer   sb = new StringBuffer(120);
        StringBuffer   sbActual = new StringBuffer(120);
        HashMap editable = new HashMap();
        HashMap allEditable = new HashMap();
        // Edit access programs run once per column for the whole list, not once per cell.
        for (int ii = 0; ii < columnMaps.size(); ii++)
          {
            HashMap cMap = (HashMap)columnMaps.get(ii);

            String sEditableExpression = getSetting(cMap, "Edit Access Program");
            String sEditableJPO = getSetting(cMap, "Edit Access Function");
            if (sEditableExpression != null && sEditableJPO != null && !"".equals(sEditableExpression) && !"".equals(sEditableJPO))
              {
                // Any exception from the edit access program is ignored, and the column then has
                // no entry in allEditable, so its cells stay editable by default (cEditable TRUE).
                try
                  {
                    HashMap progMap = new HashMap();
                    progMap.put("columnMap", cMap);
                    progMap.put("requestMap", requestMap);
                    progMap.put("objectList", objectList);
                    // The program must return one entry per object in objectList, in list order,
                    // because each cell reads its own entry by row index i. The result is keyed by
                    // the column map itself, so the same map instance must be used when looking it
                    // up per cell.
                    allEditable.put(cMap, (StringList)JPO.invoke(context, sEditableExpression, null, sEditableJPO, JPO.packArgs(progMap), StringList.class));
                  }
                catch (Exception ex)
                  {
                  }
              }
          }

        // iterate thru the object data list to retrieve data for each cell
        Map objectMap = null;
        // nValueIndex indexes the program, checkbox, image and file output vectors, while i
        // indexes the select lists, the icon lists and the edit-access lists. It advances only for
        // rows with read access (see the end of the row loop), so those output vectors hold one
        // entry per readable row. Blocked rows must not advance it, or every later readable row
        // would read another row's value.
        int nValueIndex = 0;
        for (int i=0; i<objectList.size(); i++)
          {
            // get the data for this object
        	boolean allowProcess = true;
            objectMap = (Map)objectList.get(i);
            String level = getValue(objectMap, "level");
            String objId = getValue(objectMap, "id");
            String styleRows = getValue(objectMap, "styleRows");

            String dataStatus = (String) requestMap.get("dataStatus");

            String objectRead = "TRUE";
            objectRead = (String) (objectMap.get("objReadAccess")!= null ? objectMap.get("objReadAccess") : "TRUE");
            // A missing objReadAccess counts as "TRUE". Empty is also readable. Any other value,
            // such as "FALSE", blocks the row's cells except TNR columns.
            allowProcess = "TRUE".equals(objectRead)  || "".equals(objectRead) ? true : false;
            if ("pending".equals(dataStatus))
			{
              String rowSelection = getValue(objectMap, "selection");
              String rowPid = getValue(objectMap, "pid");
              String rowLevel = getValue(objectMap, "id[level]");
			}

            for (int j = 0; j < columnMaps.size(); j++)
              {
                boolean isTNR = false;
        	    boolean isTypeExpr = false;
                boolean skipEmptyValues = false;

                HashMap columnMap = (HashMap)columnMaps.get(j);

                Boolean cEditable = Boolean.TRUE;
                if (allEditable != null)
                  {
                    StringList slEditable = (StringList)allEditable.get(columnMap);
                    if (slEditable != null)
                      {
                        cEditable = parseBoolean(slEditable.get(i));
                      }
                  }

                String columnType = getSetting(columnMap, "Column Type");
                String adminType = getSetting(columnMap, "Admin Type");
                String hRef = getHRef(columnMap);

                sb.setLength(0);
				sbActual.setLength(0);
                String msValue = "";
                StringList valueList = new StringList();
                String editMask = "true";
                StringList rowEditableMap = new StringList();
                String rowEditable = getValue(objectMap, "RowEditable");

                // Only a missing, empty or "show" RowEditable lets the access mask decide. Any
                // other value makes every cell in the row non-editable.
                if (rowEditable == null || "".equals(rowEditable) || "show".equalsIgnoreCase(rowEditable))
                {
	                String editAccessMask = getSetting(columnMap, "Edit Access Mask");
	                if (editAccessMask != null)
	                  {
	                    // Edit Access Mask is a comma-separated list of access names. "modify,
	                    // delete" selects current.access[modify] and current.access[delete], and
	                    // the first one that returns "false" makes the cell non-editable.
	                    StringTokenizer strToken = new StringTokenizer(editAccessMask, ",");
	
	                    while (strToken.hasMoreTokens())
	                      {
	                        StringBuffer typeExpr = new StringBuffer(64);
	                        typeExpr.append("current.access[");
	                        typeExpr.append(strToken.nextToken().trim());
	                        typeExpr.append("]");
	                        StringList mask = (bowsl.getElement(i)).getSelectDataList(typeExpr.toString());
	                        if (mask != null && "false".equalsIgnoreCase((String)mask.get(0)))
	                          {
	                            editMask = "false";
	                            break;
	                          }
	                      }
	                  }
                }
                else
                {
                	editMask = "false";
                }
                
                int levelInt = -1;
                String typeAttrExpr = "";
                StringList typeAttrValue = new StringList();
                String strAttrValue = "";
                String fieldType = getSetting(columnMap, "Field Type");

                String sAltOIDExpression = "";

                if (columnType.equals("businessobject"))
                  {
                    String sExpression = getBusinessObjectSelect(columnMap);
                    isTNR = UIExpression.isTNRExpression(context, sExpression);
                    isTypeExpr = UIExpression.isTypeExpression(context, sExpression);
                  }

                // Type, name and revision columns still show their data without read access. Every
                // other column of a blocked row shows the no-access text.
                if (allowProcess == false && isTNR == false)
                {
                  valueList.add(NO_ACCESS);
                }
                else if (columnType.equals("businessobject"))
                  {
                    BusinessObjectWithSelect bows = null;
                    String sExpression = getBusinessObjectSelect(columnMap);
                    boolean associatedWithUOM = "true".equalsIgnoreCase(getValue(columnMap, "AssociatedWithUOM")) && fieldType.equalsIgnoreCase("attribute") && sExpression.indexOf("attribute[") != -1 && !isAlphanumericField(columnMap)  && !UOMUtil.isUOMAttributeExpression(sExpression);
                    bows = (BusinessObjectWithSelect)bowsl.elementAt(i);
                    if (associatedWithUOM)
                    {
                             String userUOM = "";
                             String selectUOMSystemUnit = "";
                             String selectUOMInputValue = "";
                             String sValueInputUnit = "";
                             String sValueDisplayUnit = "";
                             String sValueInputUnitI18N = "";
                             String inputUnit = "";


                            String userUnitOfMeasure = PersonUtil.getUnitOfMeasure(context);
                            selectUOMSystemUnit = getValue(columnMap,"UOM System Select");
                            selectUOMInputValue = getValue(columnMap,"UOM Input Select");

                            // The user's preferred unit is appended only when a system-unit select
                            // is configured and the user's unit of measure is set to something
                            // other than "As Entered".
                            if(selectUOMSystemUnit.length() > 0  &&  userUnitOfMeasure != null && !"".equals(userUnitOfMeasure) && !"As Entered".equalsIgnoreCase(userUnitOfMeasure))
                            {
                                 userUOM = UOMUtil.convertToI18nUnitName(bows.getSelectData(selectUOMSystemUnit),languageStr);
                            }
                            inputUnit = bows.getSelectData(selectUOMInputValue);
                            if(inputUnit != null && inputUnit.trim().length()>0)
                            {

                             // The input-unit select is split on a space and both parts are read,
                             // so the value needs at least two space-separated tokens. For
                             // example, "10 mm" gives "10" and "mm".
                             StringList attribs = FrameworkUtil.split(inputUnit, " ");
                            sValueInputUnit = (String)attribs.get(0);
                            sValueInputUnitI18N = (String)attribs.get(1);

                            }
                            sValueDisplayUnit = UOMUtil.convertToI18nUnitName(inputUnit,languageStr);
                            if(userUOM!=null && userUOM.length()>0 ){

                                 // Display format is the input unit followed by the user's system
                                 // unit in parentheses, e.g. "mm (in)".
                                 sValueDisplayUnit = sValueDisplayUnit + " (" + userUOM +")";
                            }
                            valueList.add(sValueDisplayUnit);
                         }
                         else
                         {
                            valueList = bows.getSelectDataList(sExpression);
                         }
                         if (fieldType != null && "attribute".equalsIgnoreCase(fieldType))
                          {
                            levelInt = sExpression.indexOf("attribute[");
                            if (levelInt >= 0)
                              {
                                // Builds the select for the attribute's data type from the column
                                // expression. For example, "attribute[Weight].value" yields
                                // "attribute[Weight].type.name". The substring runs up to and
                                // including the first "]" after "attribute[".
                                typeAttrExpr = sExpression.substring(levelInt, sExpression.indexOf("]", levelInt)+1) + ".type.name";
                              }

                            typeAttrValue = (bowsl.getElement(i)).getSelectDataList(typeAttrExpr);
                            if (typeAttrValue != null)
                              {
                                strAttrValue = (String)typeAttrValue.get(0);
                              }
                            // An attribute with no resolvable type name cannot be edited in place.
                            if (strAttrValue == null || "".equals(strAttrValue.trim()))
                              {
                                editMask = "false";
                              }
                          }

                  }
                else if (columnType.equals("relationship"))
                  {
                	Hashtable htRelData = new Hashtable();
                    RelationshipWithSelect rws = null;
                    String sExpression = getRelationshipSelect(columnMap);
                    try
                    {
                        // If the row has no relationship data, htRelData stays empty and the cell
                        // shows no value rather than failing.
                        rws = (RelationshipWithSelect)relwsl.elementAt(i);
                        htRelData = rws.getRelationshipData();
					}
					catch (Exception ex)
					{

					}
      	            try
      	              {
                        boolean isCheckForUOMAttr = ("true".equalsIgnoreCase(getValue(columnMap,"AssociatedWithUOM"))
                          && fieldType.equalsIgnoreCase("attribute")
                          && sExpression.indexOf("attribute[") != -1
                          && !isAlphanumericField(columnMap)
                          && !UOMUtil.isUOMAttributeExpression(sExpression)) ? true : false;
                        if (isCheckForUOMAttr)
                        {			 String userUOM = "";
                        		     String selectUOMSystemUnit = "";
                        		     String selectUOMInputValue = "" ;
                        		     String sValueUMInputUnit = "";
                        		     String sValueUMDisplayUnit = "";
                        		     String sValueUMInputUnitI18N = "";
                        		     String inputUnit = "";

              		                String userUnitOfMeasure = PersonUtil.getUnitOfMeasure(context);
              		                selectUOMSystemUnit = getValue(columnMap,"UOM System Select");
              		                selectUOMInputValue = getValue(columnMap,"UOM Input Select");
              		                if(selectUOMSystemUnit.length() > 0  &&  userUnitOfMeasure != null && !"".equals(userUnitOfMeasure) && !"As Entered".equalsIgnoreCase(userUnitOfMeasure))
              		                {
              		                     userUOM = UOMUtil.convertToI18nUnitName((String)htRelData.get(selectUOMSystemUnit) ,languageStr);
              		                }

                              		inputUnit = (String)htRelData.get(selectUOMInputValue);

                              		if(inputUnit!=null){

                                       StringList attribs = FrameworkUtil.split(inputUnit, " ");
                                       sValueUMInputUnit = (String)attribs.get(0);
                                       sValueUMInputUnitI18N = (String)attribs.get(1);

                                   }
                                   sValueUMDisplayUnit = UOMUtil.convertToI18nUnitName(inputUnit,languageStr);
                                   if(userUOM!=null && userUOM.length()>0 ){

                                        sValueUMDisplayUnit = sValueUMDisplayUnit + " (" + userUOM +")";
                                   }
                                   valueList.add(sValueUMDisplayUnit);
                         	}
                      		else
                            {
                                   valueList.add((String)htRelData.get(sExpression));
                            }
      	              }
      	              catch(Exception ex)
      	              {
      	            	// A ClassCastException above means the relationship data holds a
      	            	// StringList for this select, which is a multi-valued result. It is then
      	            	// used directly as the value list.
      	            	valueList = (StringList) htRelData.get(sExpression);

      	              }
                    if (fieldType != null && "attribute".equalsIgnoreCase(fieldType))
                      {
                        levelInt = sExpression.indexOf("attribute[");
                        if (levelInt >= 0)
                          {
                            typeAttrExpr = sExpression.substring(levelInt, sExpression.indexOf("]", levelInt)+1) + ".type.name";
                          }
                       	try
                        {
                          typeAttrValue.add((String)htRelData.get(typeAttrExpr));
                        }
            	        catch (Exception ex)
					    {
                          // Same multi-value handling as for the cell value: a StringList stored
                          // under the type select replaces the list built above.
                          typeAttrValue = (StringList) htRelData.get(typeAttrExpr);
					    }


                        if (typeAttrValue != null)
                          {
                            strAttrValue = (String)typeAttrValue.get(0);
                          }
                        // In "pending" data status the row is not yet committed, so a missing
                        // attribute type or connection id does not lock the cell.
                        if ((strAttrValue == null || "".equals(strAttrValue.trim())) && !"pending".equalsIgnoreCase(dataStatus))
                          {
                            editMask = "false";
                          }
                        String connectionId = getValue(objectMap, "id[connection]");
                        if ((connectionId == null || "".equals(connectionId)) && !"pending".equalsIgnoreCase(dataStatus))
                          {
                            editMask = "false";
                          }
                      }

                  }
                else if (columnType.equals("program") || columnType.equals("programHTMLOutput"))
                {
                       try 
					   {
                          HashMap programValue = new HashMap();
                          if (programOutputValues[j] != null)
                          {
                          if (columnType.equals("program"))
                          	{
                        	      // For "program" columns each entry is a map whose "ActualValue"
                        	      // is shown. For "programHTMLOutput" the entry is the string
                        	      // itself.
                        	      programValue = (HashMap)programOutputValues[j].get(nValueIndex);
                          		  valueList.add((String)programValue.get("ActualValue"));
                            	}
                          else
                          	valueList.add((String)programOutputValues[j].get(nValueIndex));
                          }
                      }
		              catch(Exception ex)
		              {
		            	  // An output entry that is neither a HashMap nor a String is taken as a
		            	  // StringList of values.
		            	  valueList = (StringList)programOutputValues[j].get(nValueIndex);
		              }
                }
                else if(columnType.equalsIgnoreCase("checkbox")){
                        if(checkboxOutputValues[j] != null){
                                valueList.add((String)checkboxOutputValues[j].get(nValueIndex));
                        }
                        else
                                valueList.add("");
                }
                else if(columnType.equalsIgnoreCase("Image")){
                        if(imageOutputValues[j] != null){
                                valueList.add((String)imageOutputValues[j].get(nValueIndex));
                        }
                        else
                                valueList.add("");
                }
                else if(columnType.equals("File")){
                        if(fileOutputValues[j] != null){
                                valueList.add((String)fileOutputValues[j].get(nValueIndex));
                        }
                        else
                                valueList.add("");
                }
                else
                {
                    // Other column types leave valueList empty, so the cell value comes out blank.
                    sb.setLength(0);
                }

                String altOid = getSetting(columnMap, "Alternate OID expression");
                StringList altobid = new StringList();
                String altOidValue = "";
                // Only the first alternate object id is kept for the cell's altOID.
                if (allowProcess == true && (altOid != null) && (altOid.length() > 0))
                  {
                    altobid = (bowsl.getElement(i)).getSelectDataList(altOid);

                   if (altobid != null)
                     {
                       altOidValue = (String)altobid.firstElement();
                     }
                  }


                String alternateURL = "";
                boolean alternateIcon = false;
                String showTypeIcon = getSetting(columnMap, "Show Type Icon");
                String showAltIcon = getSetting(columnMap, "Show Alternate Icon");
                StringList imagePath = new StringList();
                StringList typeICon = new StringList();
                StringList altTypeList = new StringList();
                String altTypeExpr = "";
                StringBuffer sbType = new StringBuffer(50);
                String typeIconProgram = getSetting(columnMap,"Type Icon Program");
                String typeIconFunction = getSetting(columnMap,"Type Icon Function");

                // A non-empty global override program enables the icon lookup even when the column
                // has no Type Icon Program or Function.
                String strImagePath = EnoviaResourceBundle.getProperty(context, "emxFramework.UIComponents.OverriddenTypeIcon.Program");


                if (showTypeIcon != null && showTypeIcon.equals("true"))
                  {
                    if((typeIconProgram.length() > 0 && typeIconFunction.length() > 0)
        	                || strImagePath.length() > 0)
                      {
                        try
			             {
                          // allIcons[j] holds one map per row, keyed by the row's object id and
                          // giving the icon file name.
                          HashMap hmImagePath = (HashMap)allIcons[j].get(i);

                          if ((hmImagePath != null) && hmImagePath.containsKey(objId))
                            {
                              sbType.append((String)hmImagePath.get(objId));
                              // An empty icon from the program falls back to the type's icon
                              // property, then to the default image. Non-empty names are relative
                              // and get the "images/" prefix.
                              if(sbType ==null || sbType.toString().length() == 0 )
                                {
                                  sbType.setLength(0);
                                  sbType.append(UINavigatorUtil.getTypeIconProperty(context,((BusinessObjectWithSelect)bowsl.getElement(i)).getSelectData("type")));
                                  if(sbType ==null || sbType.toString().length() == 0 )
                                    {
                                      sbType.setLength(0);
                                      sbType.append("images/iconSmallDefault.gif");
                                    }
                                  else
                                      sbType.insert(0,"images/");
                                }
                               else
                                   sbType.insert(0,"images/");
                              imagePath.addElement(sbType.toString());
                              sbType.setLength(0);
                            }
			              } catch(Exception ex) {
			            	  // An icon lookup failure aborts the whole table build instead of
			            	  // dropping only the icon.
			            	  throw new FrameworkException(ex);
			              }
                        alternateIcon = true;
                      }
                    else if (bowsl != null)
                      {
			            typeICon.addElement((bowsl.getElement(i)).getSelectData("type"));
                      }
                    alternateIcon = true;
                  }
                else if(showAltIcon != null && showAltIcon.equals("true"))
		          {
		            altTypeExpr = getSetting(columnMap, "Alternate Type expression");
                    String altOIDExpr = "";
		            if((typeIconProgram.length() > 0 && typeIconFunction.length() > 0)
   	                    || strImagePath.length() > 0)
		              {
                        altOIDExpr = getSetting(columnMap, "Alternate OID expression");
                        StringList altIdList = (bowsl.getElement(i)).getSelectDataList(altOIDExpr);

                        if(altIdList != null && altIdList.size() > 0)
					    {
                          HashMap hmImagePath = (HashMap)allIcons[j].get(i);
                          // For alternate icons, the row's entry is itself a map keyed by
                          // alternate object id, giving one icon per alternate object.
                          HashMap hmImagePathAltObjects = (HashMap)hmImagePath.get(objId);
                          Iterator itrAltObj = altIdList.iterator();
                          while(itrAltObj.hasNext())
                            {
                              String id = (String)itrAltObj.next();
                              if ((hmImagePathAltObjects != null) && hmImagePathAltObjects.containsKey(id))
                                {
                                  sbType.append((String)hmImagePathAltObjects.get(id));
                                  if(sbType ==null || sbType.toString().length() == 0)
                                    {
                                      sbType.setLength(0);
                                      sbType.append(UINavigatorUtil.getTypeIconProperty(context,((BusinessObjectWithSelect)bowsl.getElement(i)).getSelectData(altTypeExpr)));
                                      if(sbType ==null || sbType.toString().length() == 0 )
					                    {
                                          sbType.setLength(0);
            				              sbType.append("images/iconSmallDefault.gif");
            				            }
					                  else
                                          sbType.insert(0,"images/");
                                    }
                                  else
                                    {
                                     sbType.insert(0,"images/");
					                }
                                  imagePath.addElement(sbType.toString());
                                  sbType.setLength(0);
                                }
                            }
                          alternateIcon = true;
                        }
		              }
                    else if(altTypeExpr != null)
                      {
                        typeICon = (bowsl.getElement(i)).getSelectDataList(altTypeExpr);
                        alternateIcon = true;
                      }
                  }
                if(alternateIcon && typeICon!=null && typeICon.size() > 0)
                  {
		            StringItr st = new StringItr(typeICon);
		            while(st.next()){
                      // Type names are mapped to icon files. An unknown type gets the default
                      // image.
                      sbType.append(UINavigatorUtil.getTypeIconProperty(context,(String)st.obj()));
                      if(sbType ==null || sbType.toString().length() == 0)
					    {
                          sbType.setLength(0);
                          sbType.append("images/iconSmallDefault.gif");
					    }
                      else
                          sbType.insert(0,"images/");
                      imagePath.addElement(sbType.toString());
                      sbType.setLength(0);
                    }
                  }

                String altPolicy = "";

                if (skipEmptyValues == true)
                  {
                    sb = new StringBuffer(30);
                    sb.append(((String)valueList.firstElement()));
                    sbActual = new StringBuffer(30);
                    sbActual.append(sb.toString());
                  }
                else if (valueList != null && adminType != null && !"".equals(adminType) && valueList.size() > 0)
                  {
                    // if the data is a list of values, retrieve the translated
                    // value for each entry in the list
                    int count = 0;
                    StringItr strItr = new StringItr(valueList);
                    StringList type = new StringList();
                    while (strItr.next())
                      {
                    	if (count > 0)
                          {
                            sb.append(", ");
                            sbActual.append(", ");
                          }
                        count++;
                        String data = (String)strItr.obj();
                        sb.append(data);
                        if ("#DENIED!".equals(data))
                          {
                            sb.append(NO_ACCESS);
                          }
                        else
                          {
                            sb.append(data);
                          }
                    	if (allowProcess == false)
                    	{
                    		if (columnType.equals("businessobject") && isTypeExpr)
                          		sbActual.append(UINavigatorUtil.getAdminI18NString(context, adminType, data, languageStr));
                        	else
                          		sbActual.append(data);
                    	}
                    	else
                    	{
	                        // Get the state admin property
	                        if (adminType.equals("State"))
	                          {
	                            altPolicy = getSetting(columnMap, "Alternate Policy expression");
	                            if (altPolicy != null && altPolicy.length() > 0)
	                              {
	                                type = (bowsl.getElement(i)).getSelectDataList(altPolicy);
	                                sbActual.append(UINavigatorUtil.getStateI18NString((String)type.get(0), data, languageStr));
	                              }
	                            else
	                              {
	                                type = (bowsl.getElement(i)).getSelectDataList("policy");
	                                sbActual.append(UINavigatorUtil.getStateI18NString((String)type.get(0), data, languageStr));
	                              }
	                          }
	                        else if (adminType.startsWith("attribute_"))
	                          {
	                            // Names starting with "attribute_" are symbolic and must be
	                            // resolved to the real attribute name before its range value is
	                            // translated.
	                            sbActual.append(UINavigatorUtil.getMXI18NString(data, PropertyUtil.getSchemaProperty(context, adminType), languageStr, "Range"));
	                          }
	                        else
	                        {
	                          if (columnType.equals("businessobject") && isTypeExpr)
	                            {
	                              sbActual.append(UINavigatorUtil.getAdminI18NString(context, adminType, data, languageStr));
	                            }
	                          else
	                            {
	                              sbActual.append(UINavigatorUtil.getAdminI18NString(context, adminType, data, languageStr));
	                            }
	                        }
                    	}
                      }
                    if (altPolicy != null && !"".equals(altPolicy))
                      {
                        // The translated list is split on commas and every entry links to the
                        // row's own object unless alternate object ids were selected. For example,
                        // "A, B" yields two links to objId.
                        StringList hrefStrList = FrameworkUtil.split(sbActual.toString(), ",");
                        StringList alternateHrefList = new StringList();
						for(int ii=0; ii<hrefStrList.size(); ii++){
                          alternateHrefList.add(objId);
                        }

                        if (altobid == null || altobid.size() <= 0)
                          altobid = alternateHrefList;
                        // sbActual is replaced by HTML from the alternate-column builder, while sb
                        // keeps the raw values.
                        sbActual = getAlternateColumnHTML(context, j,columnMap,hrefStrList,imagePath,altobid,type,languageStr);
                      }
                  }
                else if (valueList != null && valueList.size() > 0)
                  {
                    if ((altOid != null) && (!"".equals(altOid)))
                      {

					    if (allowProcess == false)
					    {
					      sb.append(NO_ACCESS);
                          sbActual.append(NO_ACCESS);
                        }
                        else
                          {
                            int count = 0;
                            StringItr strItr = new StringItr(valueList);
                            while (strItr.next())
					        {
                              if (count > 0)
                                {
                                  sb.append(", ");
						          sbActual.append(", ");
                                }
                              count++;
                              String st = (String)strItr.obj();
                              // "#DENIED!" marks a value the user may not read and is shown as the
                              // no-access text.
                              if ("#DENIED!".equals(st))
						        {
                                  st = NO_ACCESS;
                                }
                            sb.append(st);
						}
					      }
                        // The visible HTML comes from the alternate-column builder using the
                        // selected alternate ids, while sb keeps the plain joined values.
                        sbActual = getAlternateColumnHTML(context, j,columnMap,valueList,imagePath,altobid,null,languageStr);
                      }
                    else
					  {
                        // Plain values are joined with ", ", e.g. ["A", "B"] becomes "A, B", and
                        // the actual and display text are identical.
                        sb = new StringBuffer(30);
                        int count = 0;
                        StringItr st = new StringItr(valueList);
                        while (st.next())
					    {
                          if (count > 0)
                            {
                              sb.append(", ");
                              sbActual.append(", ");
                            }
                          count++;
                          sb.append((String)st.obj());
                        }
                        sbActual = new StringBuffer(30);
                        sbActual.append(sb.toString());
                      }
                  }

                HashMap hm = new HashMap();
                String strFormat = getSetting(columnMap, "format");

                // Blocked rows show the no-access text in both actual and display values
                // regardless of column format.
                if (allowProcess == false && isTNR == false)
                {
                    sbActual.setLength(0);
   					sb.setLength(0);

					sbActual.append(NO_ACCESS);
					sb.append(NO_ACCESS);
       			}
                else
                {
                  if("date".equals(strFormat))
				  {
					hm.put("date", sb.toString());
					try
					{
                	  // Empty values and the literal "null" are left unconverted. A conversion
                	  // failure leaves an empty display value and an empty msValue instead of
                	  // aborting the table.
                	  if (sb != null && !"".equalsIgnoreCase(sb.toString()) && !"null".equalsIgnoreCase(sb.toString())) {
                        String timeZone=(String) requestMap.get("timeZone");
                        HashMap dateMap = (HashMap)getLzDate(context, sb.toString(), columnMap, (HashMap)requestMap,timeZone);
                        sbActual = new StringBuffer(20);
                		sbActual.append((String)dateMap.get("value"));
                		msValue = (String)dateMap.get("msValue");
                	  }
               		}
               		catch (FrameworkException fex){
                   		sbActual.setLength(0);
               			msValue = "";
               		}
                   hm.put("msValue", msValue);
                  }

				  if("user".equals(strFormat))
				  {
                    // the actual value holds the user name, display the full name
                    sbActual = new StringBuffer();
                    // The actual value holds the user name and the display value holds the full
                    // name.
                    sbActual.append(PersonUtil.getFullName(context, sb.toString()));
				  }
                }

                try
                  {
                    hm.put("actual", sb.toString());
                  }
                 catch (IllegalDataException ex)
                {
                 // Characters not allowed in XML are written as numeric character references. For
                 // example, character code 1 becomes "&#1;", and this text is used for both actual
                 // and display values.
                 String tempval =  sb.toString();
                 StringBuffer xmlBuf = new StringBuffer();
                 sbActual.setLength(0);
                 int len = tempval.length();
                 for(int jj=0;jj<len;jj++)
                 {
                   char ch= tempval.charAt(jj);
                   if (!Verifier.isXMLCharacter(ch))
                     {
                       xmlBuf.append("&#").append(Integer.toString((int)ch)).append(";");
                     }
                   else
                   {
                     xmlBuf.append(tempval.charAt(jj));
                   }
                 }
                  sbActual.setLength(0);
                  sbActual.append(xmlBuf);
                  hm.put("actual", xmlBuf.toString());
                }
                // if the editable flag is set to 'false' in the cell map, set
                // the 'editMask' flag to 'false'.
                if ("false".equals(editMask))
                  {
                    hm.put("editMask", editMask);
                  }
                if (cEditable != null && !cEditable.booleanValue())
                  {
                    hm.put("editMask", "false");
                  }
                // check if the icon-related data keys are present before
                // attempting to retrieve them
                if (imagePath != null && imagePath.size() > 0)
                  {
                    // Only the first image path is used for the cell icon.
                    hm.put("i", (String)imagePath.firstElement());
                  }
                if (altOidValue != null && !"".equals(altOidValue))
                  {
                    // The alternate object id is passed on only for columns that have a link.
                    if (hRef != null) {
                      hm.put("altOID", altOidValue);}
                  }

                // Re-read here so the alternate-link decision holds even when the translation
                // branch above did not set altPolicy.
                altPolicy = getSetting(columnMap, "Alternate Policy expression");
                boolean alternateHRef = false;

                if ((altOid != null && !"".equals(altOid)) ||
                    (altPolicy != null && !"".equals(altPolicy)))
                  {
                    alternateHRef = true;
                  }

                // These columns already carry HTML and skip dynamic URL formatting.
                if (columnType.equals("programHTMLOutput") || columnType.equalsIgnoreCase("Image") || columnType.equals("File") || alternateHRef)
                  {
                     try
                      {
                      String  value =  sbActual.toString();
                      if(columnType.equalsIgnoreCase("Image"))
                      {
                       String temp = "&amp;";
                       value = FrameworkUtil.findAndReplace(value,"&",temp);
                      }
                      value = FrameworkUtil.findAndReplace(value, "&amp;amp;","&amp;");
                          hm.put("value", value );
                      }
                    catch (Exception ex)
                    {
                          hm.put("value", sbActual.toString());
                    }
                  }
                else
                  {
                    String visibleType = "";
                    try
                      {
                        visibleType = sbActual.toString();

						// dynamic URLs can be switched off globally or per column
						String enablePropertySetting = EnoviaResourceBundle.getProperty(context, "emxFramework.DynamicURLEnabled");

						String cellEditingPropertySetting = getSetting(columnMap, "Dynamic URL");

						//"disable" value for "Dynamic URL" setting means dynamic url creation is disabled
						if("false".equals(enablePropertySetting)||"disable".equals(cellEditingPropertySetting))
						{
							hm.put("value", visibleType.toString());
						}
						else
						{
                          // calling the UINavigatorUtil to append the link tags.
                          StringBuffer sbValue =new StringBuffer(100);
                          visibleType = UINavigatorUtil.formatEmbeddedURL(context,visibleType,true, languageStr);

						  // replace &quot; by a plain quote
						  visibleType=FrameworkUtil.findAndReplace(visibleType,"&quot;","\"");

						  // flags 66 = CASE_INSENSITIVE | UNICODE_CASE
                          if(MxPattern.compile("(mailTo\\s*:|:openDynamicURLWindow)", 66).matcher(visibleType).find()){
                            sbValue.append("<mxLink>");
                            sbValue.append(visibleType);
                            sbValue.append("</mxLink>");
                            // the mxlinks are wrapped inside a span tag
                            hm.put("value", "<span>"+sbValue.toString()+"</span>");
                          }else{
                            // no link found: the catch block stores the value with &amp; replaced by &
                            visibleType=FrameworkUtil.findAndReplace(visibleType,"&amp;", "&");
                            throw new Exception("no mxlink");
                          }
                        }
                      } catch(Exception ex) {
                        hm.put("value" , visibleType.toString());
                      }
                  }

                String name = getName(columnMap);
                // The cell value is written into the caller's row map under the column name, and
                // the same objectList is returned.
                objectMap.put(name, getValue(hm, "value"));
              }
            // Only readable rows consume an entry from the program, checkbox, image and file
            // output vectors. For example, with rows 0 and 2 readable and row 1 blocked, row 2
            // reads entry 1.
            if (allowProcess == true )
              {
                nValueIndex++;
              }
          }

        // commit the transaction
        ContextUtil.commitTransaction(context);
        return objectList;
      }
    catch(Exception e)
      {
        // abort the transaction
        ContextUtil.abortTransaction(context);
        // Only the message survives, so the cause's stack trace is not part of the thrown
        // exception.
        throw new FrameworkException(e.getMessage());
      }

  }


    /**
     * Returns one map per expanded connection with keys id, id[connection], type, level, direction
     * and relationship. When commandPI is given, it returns whatever list the "class:method"
     * program returns instead. Every failure reaches the caller as a FrameworkException.
     */
    protected MapList getObjects(Context context, HashMap requestMap, String objectId, String commandPI, String relationshipName, String typePattern) throws FrameworkException {
        //Gather the Common information early on in the method
        String strLanguage = getValue(requestMap, "languageStr");
        MapList objectList2 = new MapList(0);
        MapList objectList = new MapList();

        try {
            // Gather data
            String sDirection = getValue(requestMap, "direction");

            boolean blnJSScript = false;
            if ((commandPI != null) && (commandPI.length() > 0)) {
                blnJSScript = true;
            }

            BusinessObject businessObject = new BusinessObject(objectId);
            String filter       = "";
            String revFilter    = "revision==last";
            short recurseToLevel = 1;
            StringList busSelects = new StringList();
            StringList relSelects = new StringList();
            boolean getTo = false;
            boolean getFrom = false;

            // An empty direction means both directions. Any value other than "", "both", "to" or
            // "from" is rejected before any expansion.
            if (("".equals(sDirection)) || ("both".equals(sDirection))) {
                getTo = true;
                getFrom = true;
            } else if ("to".equals(sDirection)) {
                getTo = true;
            } else if ("from".equals(sDirection)) {
                getFrom = true;
            } else {
                throw (new FrameworkException("Direction '" + sDirection + "' unknown"));
            }

            if (blnJSScript) {
                String sMethodName = "";
                String sClassName = "";
                String sFullMethodName = commandPI;

                if ((sFullMethodName == null) || (sFullMethodName.length() == 0)) {
                    throw (new FrameworkException("Unable to get command info for : program"));
                }
                if (sFullMethodName != null) {
                    int index = sFullMethodName.indexOf(":");
                    // Only an index greater than 0 splits the name. With no colon, or a leading
                    // colon, nothing is invoked and an empty list is returned. The split is at the
                    // first colon: "a:b:c" gives class "a" and method "b:c".
                    if (index > 0) {
                        sClassName = sFullMethodName.substring(0, index);
                        sMethodName = sFullMethodName.substring(index + ":".length());
                        // params is the caller's request map itself, so objectId is written into
                        // that map.
                        HashMap params = requestMap;
                        params.put("objectId", objectId);

                        try {
                            // The class and method are validated before the program runs. A
                            // rejection surfaces as a FrameworkException carrying the original
                            // exception text.
                            FrameworkUtil.validateMethodBeforeInvoke(context,sClassName, sMethodName, "program");

                            objectList = (MapList)JPO.invoke(context, sClassName, new String[0], sMethodName, JPO.packArgs(params), MapList.class);
                        } catch(Exception ex) {
                            throw (new FrameworkException(ex.toString()));
                        }

                    }
                }
            } else {

                // Object fields
                busSelects.add("id");
                busSelects.add("type");
                //
                // Relationship fields
                relSelects.add("id");
                relSelects.add("to.id");
                relSelects.add("to.id[direction]");
                //
                MapList relList = null;
                short limitLevel = 0;

                String strExpandSelectLimitValue = null;
                try{
                    strExpandSelectLimitValue = EnoviaResourceBundle.getProperty(context, "emxFramework.FreezePane.ExpandSelectLimit");
                    if (strExpandSelectLimitValue == null || strExpandSelectLimitValue.length() == 0) {
                        strExpandSelectLimitValue = "0";
                    }
                }catch(FrameworkException fe) {
                    strExpandSelectLimitValue = "0";
                    throw (new FrameworkException(fe.toString()));
                }

                // A missing or empty limit becomes 0. A non-numeric value, or one outside the
                // short range, throws here and goes to the outer catch.
                limitLevel = (  new Short(strExpandSelectLimitValue)).shortValue();

                // Start transaction
                boolean getPreviousTransactionStatus = false;
                // The transaction covers only the expansion. The iterator is closed in the finally
                // block before the commit, and any failure reaches the outer catch, which aborts.
                ContextUtil.startTransaction(context, getPreviousTransactionStatus);
                // Expands one level, following only the last revision, with duplicates suppressed.
                ExpansionIterator expItr = businessObject.getExpansionIterator(context, relationshipName, typePattern, busSelects, relSelects,
                     getTo, getFrom, recurseToLevel, revFilter, filter, limitLevel, true,// preventDuplicates
                     false, (short)10, false);
                try {
                    String sTo = "to";
                    String sFrom = "from";
                    HashMap map;
                    while (expItr.hasNext()) {
                        // A new map is made per row because each one is kept in objectList.
                        // Reusing one map would make every entry the same object.
                        map = new HashMap(6);
                        RelationshipWithSelect relWithSelect = (RelationshipWithSelect)expItr.next();
                        relWithSelect.getSelectKeys();
                        relWithSelect.getSelectValues();
                        String relationshipDirection = relWithSelect.getSelectData("to.id[direction]");
                        String sDirTemp = "";
                        // When the selected to.id matches the target's id the row is labelled
                        // "from", otherwise "to".
                        if(relationshipDirection.equals(relWithSelect.getTargetSelectData("id"))) {
                            sDirTemp = sFrom;
                        } else {
                            sDirTemp = sTo;
                        }
                        String sType = relWithSelect.getTargetSelectData("type");
                        String sLevel = Short.toString(relWithSelect.getLevel());
                        String sRel = relWithSelect.getTypeName();
                        String sId = relWithSelect.getTargetSelectData("id");
                        String connectionId = relWithSelect.getSelectData("id");
                        MapList fieldsList = new MapList();
                        // Remember the data
                        map.put("id", sId);
                        map.put("id[connection]", connectionId);
                        map.put("type", sType);
                        map.put("level", sLevel);
                        map.put("direction", sDirTemp);
                        map.put("relationship", sRel);

                        objectList.add(map);
                    }
                }
                finally {
                    expItr.close();
                }

                // Close transaction
                ContextUtil.commitTransaction(context);

            } // end else if
            return objectList;
        }
        catch (Exception e) {
            // Abort runs for every exception in this method, including failures raised before the
            // transaction was started.
            ContextUtil.abortTransaction(context);
            throw (new FrameworkException(e.toString()));
        } // end catch
    }

    /**
     * Return the value of the data element 'total' for the <rows> tag
     *
     * @param rows element the <rows> element to augment
     * @param tableKey the key identifying the table data
     */
    public void getRowTotal(Element rows, String tableKey) {

        HashMap objectList = getTableData(tableKey);
        MapList filteredObjectList = getFilteredObjectList(objectList);

        // The total counts the rows left after filtering, not the full table data.
        Integer total = new Integer(filteredObjectList.size());
        String sTotal = total.toString();

        // The total goes on a new nested rows child, not on the element passed in.
        Element elRows = new Element("rows");
        elRows.setAttribute("total", sTotal);

        rows.addContent(elRows);

     } // end of method


     /**
     * Return the ControlMap
     *
     * @param rows element the <rows> element to augment
     * @param tableKey the key identifying the table data
     */
    public void getTableControlMap(Element rows, String tableKey) {

        HashMap objectList = getTableData(tableKey);
        Map controlMap = getControlMap(objectList);

        rows.addContent(explodeMap("tableControlMap", controlMap));

    } // end of method

     /**
     * Return the RequestMap
     *
     * @param rows element the <rows> element to augment
     * @param tableKey the key identifying the table data
     */
    public void getRequestMap(Element rows, String tableKey) {

        HashMap objectList = getTableData(tableKey);
        Map requestMap = getRequestMap(objectList);

        rows.addContent(explodeMap("requestMap", requestMap));

    } // end of method

    /**
     * Return the List of Columns
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rows element the <rows> element to augment
     * @param tableKey the key identifying the table data
     * @throws Exception
     */
    public void getColumns(Context context, Element rows, String tableKey) throws Exception {

        try {
            Element columns = new Element("columns");
    
                MapList columnList = getColumns(tableKey);
                int i = 0;
                HashMap column;
            HashMap requestMap = getRequestMap(tableKey);
            boolean isReadAccess  = true;
            
            String objectId = getValue(requestMap, "objectId");
            
          // Read access is checked only when show-access is enabled and objectId is a real object
          // id. Otherwise it stays true. Without read access, range values and checkbox choices
          // are not emitted.
          if (UIComponent.isShowAccessEnabled(context) && !UIUtil.isNullOrEmpty(objectId) && FrameworkUtil.isObjectId(context, objectId)) {
                DomainObject dObj = new DomainObject(objectId);
            isReadAccess = dObj.checkAccess(context, (short)0);
        }

                String freezePaneIndex = "";
    
                // User tables take their freeze pane index from customFreezePane.
                if (!(Boolean)requestMap.get("userTable")) {
                    freezePaneIndex = getValue(requestMap, "freezePane");
                } else {
                    freezePaneIndex = getValue(requestMap, "customFreezePane");
                }
    
                UIFormCommon formCommon = new UIFormCommon();
                String allowKeyableDates = "false";
        	    // If the property cannot be read, keyable dates stay off.
        	    try {
                allowKeyableDates = EnoviaResourceBundle.getProperty(context, "emxFramework.AllowKeyableDates");
        	    } catch(Exception e) {
        		allowKeyableDates = "false";
        	    }
                String sKeyableDateAttrs = "";
                String fieldCalendarFormat = "";
    
                int rowHeight = 16;
                // The default height is 16. A non-numeric rowHeight throws NumberFormatException,
                // which the final catch does not handle, so it leaves the method through the
                // throws clause.
                String height = getValue(requestMap, "rowHeight");
                if (!"".equalsIgnoreCase(height)) {
                    rowHeight = Integer.parseInt(height);
                }
    
                // Every loop below works on this merged list, not on columnList.
                MapList updatedColumnList = UITableIndentedUtil.configureForMergedCells(columnList, true, freezePaneIndex, requestMap);
            String sdateFormat ="";
            
            // Columns that are not on the second row
            MapList masterStructureColumnlist = new MapList();
            // Columns on row 2 are left out of all three lists. The view list also drops edit-only
            // columns and the edit list drops view-only ones. These lists feed the group header
            // col spans.
            Iterator masterColumnItr = updatedColumnList.iterator ();
            HashMap tempMap;
            while (masterColumnItr.hasNext()) {
            	tempMap = (HashMap)masterColumnItr.next();
            	String sRowNumber = getSetting(tempMap, "Row Number");
            	if(!"2".equals(sRowNumber)){
            		masterStructureColumnlist.add (tempMap);
            	}
            }
            // Columns shown in view mode
            MapList viewMapList = new MapList();
            Iterator columnItr = updatedColumnList.iterator ();
            while (columnItr.hasNext()) {
               HashMap columnMap1 = (HashMap)columnItr.next();
               String sDisplayColumn = getSetting(columnMap1, "Display Mode");
                String sRowNumber = getSetting(columnMap1, "Row Number");
               if (!"2".equals(sRowNumber) && (!"edit".equalsIgnoreCase(sDisplayColumn))) {
                 viewMapList.add(columnMap1);
               }
            }
    
            // Columns shown in edit mode
            MapList editMapList = new MapList();
            Iterator editColumnItr = updatedColumnList.iterator();
            while (editColumnItr.hasNext()) {
                HashMap editColumnMap = (HashMap)editColumnItr.next();
                String sDisplayColumn = getSetting(editColumnMap, "Display Mode");
                String sRowNumber = getSetting(editColumnMap, "Row Number");
                if (!"2".equals(sRowNumber) && (!"view".equalsIgnoreCase(sDisplayColumn))) {
                    editMapList.add(editColumnMap);
                }
            }
            while (i < updatedColumnList.size() ) {
                column = (HashMap)updatedColumnList.get(i);
                String strCheckFastExpansionField = "false";
                boolean blnUOMFieldFound = formCommon.isUOMAttributeField(column);
                // UOM columns are forced to a textbox with the DB unit as default unit before
                // Input Type is read. They therefore always count as having an input type.
                if (blnUOMFieldFound) {
                    // Added for UOM related implementation
                    String dbUnitValue = getValue(column, "DB Unit");
                    modifySetting(column, "Input Type", "textbox");
                    modifySetting(column, "Default Unit", dbUnitValue);
                    modifySetting(column, "Dynamic URL", "disable");
                }
    
                strCheckFastExpansionField = "false";
                String strDynamicURL = "";
                String fieldID = getSetting(column, "Column Type");
                String strWidth = getSetting(column, "Width");
                // A width of 0 or less becomes "150". A non-numeric width throws
                // NumberFormatException.
                if (!"".equals(strWidth)) {
                  int iWidth = Integer.parseInt(strWidth);
                  if (iWidth <= 0) modifySetting(column, "Width", "150"); 
                }

                if (fieldID.equalsIgnoreCase("Image")) {
                    modifySetting(column, "Dynamic URL", "disable");
                }
    
                if(fieldID.equalsIgnoreCase("programHTMLOutput")){
                        modifySetting(column, "Dynamic URL", "disable");
                }
    
                  // Input Type is read here, before the editable default below writes "textbox",
                  // so in this pass an editable column with no input type still counts as empty at
                  // the next check. The value is read again further down, after all of these
                  // adjustments.
                  String strInputType = getSetting(column, "Input Type");
                String sRegisteredSuite = getSetting(column,"Registered Suite");
                // Null Input Type marks an input type that was only defaulted. It is checked below
                // to build checkbox choices.
                if (formCommon.isFieldEditable(column)) {
                    if ((strInputType == null) || (strInputType.length() == 0)) {
                        modifySetting(column, "Input Type", "textbox");
                        modifySetting(column, "Null Input Type", "true");
                    }
                }

                if ((strInputType != null) && (strInputType.length() > 0))  {
                    if ((!"textbox".equals(strInputType)) && (!"textarea".equals(strInputType))) {
                        modifySetting(column, "Dynamic URL", "disable");
                    }
                }

                String strRangeProgram = getSetting(column, "Range Program");
                if (strRangeProgram.length() > 0) {
                     modifySetting(column, "Dynamic URL", "disable");
                }

                String strRowGrpgRangePrm = getSetting(column, "Row Grouping Range Program");
                 boolean blnRowGrouping = false;
                if ((strRowGrpgRangePrm != null) && (strRowGrpgRangePrm.length() > 0)) {
                    blnRowGrouping = true;
                    modifySetting(column, "Dynamic URL", "disable");
                }

                Element columnEl = new Element("column");
                columnEl.setAttribute("name", getName(column));
                columnEl.setAttribute("type", fieldID);
                String strLabel =  getLabel(column);
                if(strLabel.indexOf("img") > -1 && strLabel.indexOf("src") > -1) {
                	Element imageHeaderEl = new Element("imageHeader");
                	  List content = null;
                	  Object objContent = null;
                	try
                	{
                		SAXBuilder parser = new SAXBuilder();
        		
                		// The label is parsed as markup, so DOCTYPE declarations are refused and
                		// external general and parameter entities are not resolved.
                		parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                		
                		// The label is wrapped in a span so that mixed text and several image tags
                		// still form one root element.
                		Element e = parser.build(new StringReader("<span>"+strLabel+"</span>")).getRootElement();
                		content = e.getContent();
                		if(content.size() > 0) {
                			java.util.Iterator iter = content.iterator();
                			// Each node is detached from the parsed document before it is added,
                			// because a JDOM node can have only one parent. A text node fails the
                			// Element cast and is added as Text. Any other node type fails both
                			// casts, and the outer catch then appends the raw label as well.
                			while(iter.hasNext()) {
						objContent = iter.next();
                				iter.remove();
                		try {
						imageHeaderEl.addContent((Element)objContent);
                		}
                		catch(Exception e1) {
						imageHeaderEl.addContent((Text)objContent);
                      }
                			}
                		}                                               
                		else {
						imageHeaderEl.addContent((Element)(e.clone()));
                	}
                	}
                	catch(Exception ex){
                		// If the label does not parse, the raw label text becomes the header
                		// content instead.
                		imageHeaderEl.addContent(strLabel);
                		
                	}
                	// For image labels only, double quotes in the label attribute become single
                	// quotes.
                	columnEl.setAttribute("label", FrameworkUtil.findAndReplace(strLabel, "\"", "'"));
                	columnEl.addContent(imageHeaderEl);
                }
                else {
                	columnEl.setAttribute("label", strLabel);
                }

                // Export added
                columnEl.setAttribute("export", String.valueOf(isColumnExport(column)));

                String strManualEditFlag = getSetting(column, "Allow Manual Edit");
                // Date fields follow the keyable dates property
                if("date".equals(getSetting(column, "format"))) {
                	fieldCalendarFormat = allowKeyableDates;
                }
               
                // Only alphanumeric fields keep the dynamic URL
                if (!isAlphanumericField(column)) {
                    modifySetting(column, "Dynamic URL", "disable");
                }
    
                // Allows manually editing the date using the keyboard
                if (((fieldCalendarFormat != null) && ("true".equalsIgnoreCase(fieldCalendarFormat))) || ((strManualEditFlag != null) && ("true".equalsIgnoreCase(strManualEditFlag)))) {
                    columnEl.setAttribute("AllowManualEdit", "true");
                }
    
                String hRef = getHRef(column);
    
                if ((hRef != null) && (hRef.length() > 0)) {
                    String portalMode = (String)requestMap.get("portalMode");
                    if (portalMode != null && "true".equalsIgnoreCase(portalMode)) {
                    	hRef += "&portalCmdName=" + XSSUtil.encodeForURL(context,(String)requestMap.get("portalCmdName"));
                    }
                    String otherTollbarParams = (String)requestMap.get("otherTollbarParams");
                      if (otherTollbarParams != null && !"".equals(otherTollbarParams)) {
                        // Every listed parameter except treeLabel and isStructure is appended with
                        // its request value. The full original list, skipped names included, is
                        // appended once only if at least one name was used. For example
                        // "a,treeLabel" gives "&a=<value>&otherTollbarParams=a,treeLabel",
                        // URL-encoded.
                        StringList listToolbarInputs = FrameworkUtil.split(otherTollbarParams,",");
                          String strPropName = "";
                        String strOTollbarParams = "";
                         for (int j=0; j < listToolbarInputs.size(); j++) {
                             strPropName  = (String)listToolbarInputs.get(j);
                               if (strPropName.equals("treeLabel") || strPropName.equals("isStructure"))
                                    continue;
                               if ("".equals(strOTollbarParams)) {

                                      strOTollbarParams += strPropName;
                                   } else {
                                      strOTollbarParams += "," + strPropName;
                                 }
                                hRef += "&" + strPropName + "=" + XSSUtil.encodeForURL(context,(String)requestMap.get(strPropName));
                            }
                             // strOTollbarParams only serves as the "something was appended" flag.
                             // The unfiltered otherTollbarParams is what gets encoded.
                             if (!"".equals(strOTollbarParams)) {
                                hRef += "&otherTollbarParams=" +XSSUtil.encodeForURL(context,otherTollbarParams);
                       }
                      }
                    columnEl.setAttribute("href", hRef);
                }
    
                String alt = getAlt(column);
                if ((alt != null) &&(alt.length() > 0)) {
                    columnEl.setAttribute("alt", alt);
                }
    
                String strRangeHelperURL = formCommon.getRangeHelperURL(column);
                String sHref = "";
                if ((strRangeHelperURL != null) && (strRangeHelperURL.length() > 0)) {
    
                    sHref = UINavigatorUtil.parseHREF(context, strRangeHelperURL, sRegisteredSuite);
    
                    if ((sHref != null) && (sHref.length() > 0)) {
                        columnEl.setAttribute("rangeHref", sHref);
                    }
                    // The range is stored on the column even when the parsed href is empty.
                    column.put("range", sHref);
                }
    
                String strExpression = "";
                  if (fieldID.equals("businessobject")) {
                    strExpression = getBusinessObjectSelect(column);
                    columnEl.setAttribute("expression", strExpression);
                    columnEl.setAttribute("typeofColumn", "businessobject");
                } else if (fieldID.equals("relationship")) {
                    strExpression = getRelationshipSelect(column);
                    columnEl.setAttribute("expression", strExpression);
                    columnEl.setAttribute("typeofColumn", "relationship");
                } else if ((fieldID.equals("program") || fieldID.equals("programHTMLOutput"))) {
                    
                      // When both expressions are present, the relationship select wins because it
                      // is set last.
                      if (column.get("expression_businessobject") != null) {
                        strExpression = getBusinessObjectSelect(column);
                          columnEl.setAttribute("expression", strExpression);
                            columnEl.setAttribute("typeofColumn", "businessobject");
                      }
                        if (column.get("expression_relationship") != null) {
                        strExpression = getRelationshipSelect(column);
                         columnEl.setAttribute("expression", strExpression);
                           columnEl.setAttribute("typeofColumn", "relationship");
                      }
                } else if (fieldID.equals("checkbox")) {
                    columnEl.setAttribute("typeofColumn", "checkbox");
                }

                // Dynamically determine if we should make the field editable.
                // If the read expression is not a pure attribute, then make if non-editable
                if (!("".equals(strExpression))) {
                    // A plain attribute select keeps the dynamic URL only for string attributes
                    // without a choice list.
                    if (UOMUtil.isSimpleAttributeExpression(strExpression)) {
                        String sAttrName = UOMUtil.getAttrNameFromSelect(strExpression);
                        AttributeType attType = new AttributeType(sAttrName);
                        if (!"string".equalsIgnoreCase(attType.getDataType(context))) {
                            modifySetting(column, "Dynamic URL", "disable");
                        }
                        StringList checkalternate = attType.getChoices();
                        if (checkalternate != null) {
                                modifySetting(column, "Dynamic URL", "disable");
                        }
                    } else {
                        String strExpressionFieldName = strExpression;
                        int x = strExpression.lastIndexOf(".");
                        if (x != -1) {
                            strExpressionFieldName = strExpressionFieldName.substring(x);
                        }
                        if (!"description".equalsIgnoreCase(strExpressionFieldName)) {
                            // The expression is not a single attribute.  So disable fast-update
                            modifySetting(column, "Dynamic URL", "disable");
                        }
                    }
                }


		// Determine input type before giving the range values
		String strInputTypeLater = getSetting(column, "Input Type");
		String strLanguage = getValue(requestMap, "languageStr");
		String sortDirection = getSetting(column, "Sort Direction");

              // Range values are fetched only with read access, and only when the column has an
              // input type or uses row grouping.
              if(isReadAccess && ( (((strInputTypeLater != null) && (strInputTypeLater.length() > 0))) || blnRowGrouping) ){
                   Map rangeValues = formCommon.getRangeValues(context, requestMap, getValue(requestMap, "objectId"),
                                getValue(requestMap, "relId"), column, strLanguage);

                   if ((rangeValues != null) && (rangeValues.size() > 0)) {
                        boolean blnSortable = false;
                        
                        String sAttributeSortType = getValue(column, "Attribute Sort Type");
                        // The literal string "null" counts as no sort type, just like an empty
                        // one.
                        if (sAttributeSortType != null && !"".equals(sAttributeSortType) && !"null".equals(sAttributeSortType)) {
                            blnSortable = true;
                        }

                        if (blnRowGrouping) {
                            if ("true".equalsIgnoreCase(getSetting(column, "Sortable")) && blnSortable) {
                              columnEl.addContent(explodeSortMap("GroupedRangeValues", rangeValues, sAttributeSortType,sortDirection));
                          } else {
                              columnEl.addContent(explodeMap("GroupedRangeValues", rangeValues));
                          }
                      }  else if (blnSortable) {
                          columnEl.addContent(explodeSortMap("RangeValues", rangeValues, sAttributeSortType,sortDirection));
                        }else {
                          columnEl.addContent(explodeMap("RangeValues", rangeValues));
                      }
                   }
                }// end of if

                // Choices are read by switching Input Type to checkbox and adding a temporary
                // field_choices entry. Both are undone below, after the boolean check that needs
                // them.
                String flag = getSetting(column, "Null Input Type");
                // If boolean do not put Boolean choices column
                if (isReadAccess && (("true".equalsIgnoreCase(flag)) || ("checkbox".equalsIgnoreCase(strInputTypeLater)))) {
                    String strObjectIdBool   = getValue(requestMap, "objectId");
                    String strRelIdBool  = getValue(requestMap, "relId");
                    Map rangeValuesBool = null;
                    StringList strListChoices = new StringList();
                    String strInputTypeOriginal = getSetting(column, "Input Type");
                    modifySetting(column, "Input Type", "checkbox");
                    try {

                        rangeValuesBool = formCommon.getRangeValues(context, requestMap, strObjectIdBool, strRelIdBool, column, strLanguage);
                        if ((rangeValuesBool != null) && (rangeValuesBool.size() > 0)) {
                            Iterator keyItr = rangeValuesBool.keySet().iterator();
                            while (keyItr.hasNext()) {
                                strListChoices.add(rangeValuesBool.get(keyItr.next()));
                            }
    
                          }
                          } catch(Exception e) {
                         }
                    column.put("field_choices", strListChoices);
                    HashMap mapDummy = new HashMap();
			if (formCommon.isBooleanRangeAttribute(column,"emxFramework.UIFreezePane.Checkbox.BooleanValues",mapDummy)){
				columnEl.setAttribute("BooleanAttribute", "true");
				columnEl.setAttribute("BooleanMatch",(String)mapDummy.get("BooleanMatch"));
				// A matching boolean range attribute is restored with Input Type "boolean" rather
				// than its original value.
				strInputTypeOriginal = "boolean";
			}
    
                    column.remove("field_choices");
                    modifySetting(column, "Input Type", strInputTypeOriginal);
                }

                // Set the GroupHeader Col span
                try {
                    String sSplit = (String)requestMap.get("split");
                    // An absent or empty split is treated as "1".
                    if ("".equals(sSplit) || sSplit == null) {
                        sSplit = "1";
                    }
                    String sDelimiter = "";
                    String strGroupHeader = getSetting(column,"Group Header");
                    String strALTypePropertyFile = UINavigatorUtil.getStringResourceFileId(context, sRegisteredSuite);
                    if ((strGroupHeader != null) && (strGroupHeader.length() > 0)) {
                        // Group Header is replaced by its localized text from the suite's string
                        // resource file.
                        modifySetting(column, "Group Header", EnoviaResourceBundle.getProperty(context, strALTypePropertyFile,new Locale(strLanguage), strGroupHeader));
                        int iColSpan = 0;
                        // the column belongs to the structure
                        if ("1".equals(getSetting(column,"Row Number"))) {
                              iColSpan = getGroupHeaderColspan(context, masterStructureColumnlist, column, sSplit, tableKey);
                             String sDisplayCol = getSetting(column, "Display Mode");
                              if (!"edit".equalsIgnoreCase(sDisplayCol)) {
                                  int iViewColSpan = getGroupHeaderColspan(context, viewMapList, column, sSplit, tableKey);
                                modifySetting(column, "View Col Span", (new Integer(iViewColSpan)).toString());
                              }
                              if (!"view".equalsIgnoreCase(sDisplayCol)) {
                                int iEditColSpan = getGroupHeaderColspan(context, editMapList, column, sSplit, tableKey);
                                 modifySetting(column, "Edit Col Span", (new Integer(iEditColSpan)).toString());
                           }
                        modifySetting(column, "Col Span", (new Integer(iColSpan)).toString());
                        } 
                    } // if GroupHeader is not null
                }
                  catch(Exception e){
                      // Any failure while computing group headers is printed and rethrown as a
                      // FrameworkException.
                      e.printStackTrace(System.out);
                      throw(new FrameworkException(e.toString()));
                }
                HashMap mapUOMValues = new HashMap();
                if (blnUOMFieldFound) {
                    modifySetting(column, "UOMAssociated", Boolean.valueOf(blnUOMFieldFound).toString());
                    // UOM columns must carry a DB UnitList. Each unit is stored as a setting keyed
                    // by its localized name, with spaces turned into underscores for the lookup,
                    // so "Square Meter" is looked up as "Square_Meter".
                    StringList alDimensionNamesValues = (StringList)column.get("DB UnitList");
                    if (alDimensionNamesValues.size() > 0) {
                        alDimensionNamesValues.sort();
                        for (int j=0; j < alDimensionNamesValues.size(); j++) {
                            String strValue = (String)alDimensionNamesValues.get(j);
                            String strUOMRangeValue = i18nNow.getDimensionI18NString(FrameworkUtil.findAndReplace(strValue," ","_"), strLanguage);
    
                            modifySetting(column, strUOMRangeValue, strValue);
                            mapUOMValues.put(strUOMRangeValue,strValue);
                        }
    
                        columnEl.addContent(explodeSortMap("RangeValues", mapUOMValues, "string",sortDirection));
                    }
                }
                // Get all the settings in a Map
                Map map = getSettings(column);
                String strColumnIcon = (String)map.get("Column Icon");
                  if (strColumnIcon != null && strColumnIcon.length() > 0) {
                    strColumnIcon = UINavigatorUtil.parseHREF(context, strColumnIcon, sRegisteredSuite);
                    map.put("Column Icon", strColumnIcon);
                }
    
                columnEl.addContent(explodeMap("settings", getSettings(column)));

                        // default values
                        Map defaultMap = (Map)column.get("_default_");
                        if (defaultMap != null) {
                            // Double quotes in default values are escaped with a backslash.
                            columnEl.setAttribute("defNewValue", FrameworkUtil.findAndReplace(getValue(defaultMap, "Default_AddNewRow"), "\"", "\\\""));
                            columnEl.setAttribute("defExnValue", FrameworkUtil.findAndReplace(getValue(defaultMap, "Default_ExistingRow"), "\"", "\\\""));
                            columnEl.setAttribute("defNewDisplayValue", FrameworkUtil.findAndReplace(getValue(defaultMap, "Default_AddNewRow_Display"), "\"", "\\\""));
                            columnEl.setAttribute("defExnDisplayValue", FrameworkUtil.findAndReplace(getValue(defaultMap, "Default_ExistingRow_Display"), "\"", "\\\""));
                        }

            // Add the column to the list
            columns.addContent(columnEl);
            i = i + 1;
            }
                // Row Height - +4 is an approximate value to minimize scrolling
                rows.addContent(createSetting("rowHeight", (new Integer(rowHeight + 4)).toString()));
    
                // Add the list of columns to the rows list
                rows.addContent(columns);


        }catch(FrameworkException ex) {
                  // A FrameworkException is rethrown unchanged. Other exceptions pass through the
                  // throws clause.
                  throw(ex);
        }
    } // end of method



    /**
     * Returns the colspan of the group header cell that starts at this column. It returns 0 when
     * this column's header equals the previous column's, so the cell already emitted for the group
     * covers it. Columns are split at totalColumnSize into two ranges, and a group never spans
     * across that boundary.
     */
    protected int getGroupHeaderColspan(Context context,
                                        MapList tableColumns,
                                        HashMap currentColumnMap,
                                        String totalColumnSize,
                                        String tableName) throws Exception
    {

        String currentGroupHeader = getSetting(currentColumnMap, "Group Header");
        String currentColspan = getSetting(currentColumnMap, "Column Span");
        String nextGroupHeader = "";
        String previousGroupHeader = "";
        HashMap requestMap = getRequestMap(tableName);
        String languageStr = getValue(requestMap, "languageStr");
        Locale locale = new Locale(languageStr);

        int colspan = 1;
        // if there is column-span defined then calculate number of columns spanned by the group-header and add it to -colspan-
        if (currentColspan.length() > 0) {
            // Each column counts as 1 plus half its Column Span. For example, "4" adds 2, giving
            // 3, and "5" also adds 2 because of integer division. A non-numeric value throws
            // NumberFormatException.
            colspan += Integer.parseInt(currentColspan)/2;
        }

        int currentIndex = tableColumns.indexOf(currentColumnMap);
        if(currentIndex < Integer.parseInt(totalColumnSize)) {
            // spanning is limited to the columns before totalColumnSize
            if(currentIndex != 0) {
                previousGroupHeader = getSetting((HashMap)tableColumns.get(currentIndex-1), "Group Header");
            }
            // if group-header of this column is same as previous column than this column will consider to be spanned in enclosing TH tag
            if(currentGroupHeader.equals(previousGroupHeader)) {
                return 0;
            }

            // process the following columns while they share this group-header, counting the colspan
            for(int i = currentIndex; i < Integer.parseInt(totalColumnSize) -1; i++) {
                nextGroupHeader = getSetting((HashMap)tableColumns.get(i+1), "Group Header");

                currentColspan = getSetting((HashMap)tableColumns.get(i+1), "Column Span");

                String registeredSuiteForCG = getSetting((HashMap)tableColumns.get(i+1), "Registered Suite");
                registeredSuiteForCG = UINavigatorUtil.getStringResourceFileId(context, registeredSuiteForCG);

                // The next column's header is looked up as a key in its registered suite's string
                // resources for the request language before it is compared with this column's
                // header.
                if(currentGroupHeader.equals(EnoviaResourceBundle.getProperty(context, registeredSuiteForCG,locale, nextGroupHeader))) {
                    colspan++;
                    if (currentColspan.length() > 0) {
                        colspan += Integer.parseInt(currentColspan)/2;
                    }
                    continue;
                } else {
                    return colspan;
                }
            }
        } else {
            // the first column at totalColumnSize has no previous column to span with
            if(currentIndex != Integer.parseInt(totalColumnSize)) {
                previousGroupHeader = getSetting((HashMap)tableColumns.get(currentIndex-1), "Group Header");
            }
            // if group-header of this column is same as previous column than this column will consider to be spanned in enclosing TH tag
            if(currentGroupHeader.equals(previousGroupHeader)) {
                return 0;
            }

            // process the following columns while they share this group-header, counting the colspan
            for(int i = currentIndex; i < tableColumns.size()-1; i++) {
                nextGroupHeader = getSetting((HashMap)tableColumns.get(i+1), "Group Header");

                currentColspan = getSetting((HashMap)tableColumns.get(i+1), "Column Span");

                String registeredSuiteForCG = getSetting((HashMap)tableColumns.get(i+1), "Registered Suite");
                registeredSuiteForCG = UINavigatorUtil.getStringResourceFileId(context, registeredSuiteForCG);

                if(currentGroupHeader.equals(EnoviaResourceBundle.getProperty(context, registeredSuiteForCG,locale, nextGroupHeader))) {
                    colspan++;
                    if (currentColspan.length() > 0) {
                        colspan += Integer.parseInt(currentColspan)/2;
                    }
                    continue;
                } else {
                    return colspan;
                }
            }
        }
        // Reached when the group runs to the last column of its range.
        return colspan;        
    }    

    /**
     * Builds XML for the rows whose id[level] keys are given, keeping the order of objectIds.
     */
    public Document getXMLColumnInfo(Context context,
                                     String tableName,
                                     String objectId,
                                     ArrayList objectIds) throws FrameworkException {

        Document xmlDocument = null;

        try {
            HashMap tableData = getTableData(tableName);
            TreeMap indexedObjectList = (TreeMap) tableData.get("IndexedObjectList");

            MapList list = new MapList();
            for (int i = 0; i < objectIds.size(); i ++) {
                String levelOID = (String) objectIds.get(i);
                Map objectMap = (Map) indexedObjectList.get(levelOID);

                list.add(objectMap);
            }
            xmlDocument = getXML(context, tableName, objectId, list);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return xmlDocument;
    }

    // Create XML only for the requested row ids, skipping ids that start with "cal".
    public Document getXMLByLevelIDs(Context context,
                                     String tableBeanName,
                                     ArrayList rowIds,
                                     String objectId) throws FrameworkException {

            try {
                HashMap tableData = getTableData(tableBeanName);
                TreeMap indexedObjectList = (TreeMap)  tableData.get("IndexedObjectList");

                MapList objectList = new MapList();// Create a MapList containing specified rows.

                for (int i = 0; i < rowIds.size(); i++) {
                        String rowId = (String) rowIds.get(i);
                        if (rowId.startsWith("cal")) {
                                continue;
                        }

                        Map objectMap = (Map) indexedObjectList.get(rowId);
                        objectList.add(objectMap);
                }
                return getXML(context, objectList, tableBeanName, objectId);
            } catch (Exception ex) {
                    throw new FrameworkException(ex);
            }
    }

    //Expand : Construct the Document Object for the row
    public Document getXMLByLevelID(Context context,
                                    String tableName,
                                    String levelID) throws FrameworkException {

        return getXMLByLevelID(context, tableName, levelID, null);
    }

    public Document getXMLByLevelID(Context context,
                                    String tableName,
                                    String levelID,
                                    String targetLocation) throws FrameworkException {
        Document xmlDocument = null;
        try {
            HashMap tableData = getTableData(tableName);
            TreeMap indexedObjectList = (TreeMap) tableData.get("IndexedObjectList");
            // A levelID that is not indexed makes objectMap null and fails on the next line; the
            // error is wrapped as FrameworkException.
            Map objectMap = (Map) indexedObjectList.get(levelID);
            String id = (String) objectMap.get("id");
            MapList list = (MapList) objectMap.get("children");
            HashMap requestMap = getRequestMap(tableData);
            String updateTableCache = getValue(requestMap, "updateTableCache");
            // When updateTableCache is "true", the cached children are discarded, fetched again
            // and stored back on the row.
            if ("true".equalsIgnoreCase(updateTableCache)) {
                list = null;
            }
            if (list == null) {
                list = getChildObjects(context, tableName, id, levelID);
                objectMap.put("children", list);
            }

            HashMap pagination = null;
            xmlDocument = getXML(context, list, true, tableName, targetLocation);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return xmlDocument;
    }

    //Sort : Construct Document Object with current sort parameters
    public Document getXMLSorted(Context context, String tableName,
                                 String columnName,
                                 String direction) throws FrameworkException {

        return getXMLSorted(context, tableName, columnName, direction, null);
    }

    public Document getXMLSorted(Context context, String tableName,
                                 String columnName,
                                 String direction,
                                 String targetLocation) throws FrameworkException {

        Document xmlDocument = null;

        try  {
            HashMap tableData = getTableData(tableName);
            HashMap controlMap = getControlMap(tableData);
            HashMap requestMap = getRequestMap(tableData);

            // The sort settings are written into the control map of the table data, so they stay
            // there after this call.
            controlMap.put("SortColumnName", columnName);
            controlMap.put("SortDirection", direction);

            MapList list = (MapList) tableData.get("ObjectList");
            // The first row decides whether the table has a root row. An empty ObjectList throws
            // here, and the exception is wrapped as FrameworkException.
            Map objectMap = (Map) list.get(0);
            String rootNodeValue = (String) objectMap.get("Root Node");
            boolean isRootNode = (rootNodeValue != null && "true".equalsIgnoreCase(rootNodeValue)) ? true : false;
            // With a root row, ObjectList is swapped for the root's children, indexed under "0".
            // This lets sortObjects order those children instead of the single root row.
            if (isRootNode) {
                MapList mList = (MapList) ((Map)((TreeMap)tableData.get("IndexedObjectList")).get("0")).get("children");
                tableData.put("ObjectList", mList);
            }
            sortObjects(context, tableName);
            // After sorting, the children are read again from the index and reattached to the
            // root, and the root list is restored as ObjectList.
            if (isRootNode) {
                MapList mList = (MapList) ((Map)((TreeMap)tableData.get("IndexedObjectList")).get("0")).get("children");
                ((Map)list.get(0)).put("children", mList);
                tableData.put("ObjectList", list);
            }
            list = (MapList) tableData.get("ObjectList");
            xmlDocument = getXML(context, list, true, tableName, targetLocation);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return xmlDocument;
    }

    public Document getWholeXML(Context context, String tableName) throws FrameworkException {
        return getWholeXML(context, tableName, null);
    }
    
    public Document getWholeXML(Context context, String tableName, String targetLocation) throws FrameworkException {
        Document xmlDocument = null;
        try  {
            HashMap tableData = getTableData(tableName);
            MapList list = (MapList) tableData.get("ObjectList");
            final boolean IS_EXPANDED = true;
            xmlDocument = getXML(context, list, IS_EXPANDED, tableName, targetLocation);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return xmlDocument;
    }

    //Returns the XML as Document Object for given ParentOID
    public Document getXMLByOID(Context context, String tableName,
                                String objectId) throws FrameworkException {
        return getXMLByOID(context, tableName, objectId, null);
    }

    public Document getXMLByOID(Context context, String tableName,
                                String objectId,
                                String targetLocation) throws FrameworkException {

        Document xmlDocument = null;
        try {

            HashMap   tableData = getTableData(tableName);
            HashMap   requestMap = getRequestMap(tableData);
            String    persistentRefresh = getValue(requestMap, "persist");

            // With persist "true", the ObjectList already held in the table data is rendered
            // without fetching rows again.
            if ("true".equalsIgnoreCase(persistentRefresh)) {
                MapList   mapList = (MapList) tableData.get("ObjectList");
                xmlDocument = getXML(context, mapList, true, tableName, targetLocation);
            } else {

                MapList   selection = null;
                String    expandByDefault = getValue(requestMap, "expandByDefault");
                MapList   list = new MapList();
                Boolean   isExpanded = false;
                // Any expandByDefault other than "false", including an empty value, fetches the
                // children, and so does a multi-root view.
                if (!"false".equalsIgnoreCase(expandByDefault) || isMultiRootView(context, requestMap)) {
                    isExpanded = true;
                }
                String program = getValue(requestMap,"program");
                String inquiry = getValue(requestMap,"inquiry");
                if (isExpanded) {
                    list = getChildObjects(context, tableName, objectId, null);
                }
                //Add in root node when neither program nor inquiry is given.
                if ((objectId != null) && (!"".equals(objectId)) && program.length() <= 0 && inquiry.length() <= 0) {
                    //Create root node
                    HashMap   root = new HashMap();
                    // The root uses level "0" and id[level] "0", the key getXMLSorted reads the
                    // root's children from.
                    root.put("id", objectId);
                    root.put("id[level]", "0");
                    root.put("level", "0");
                    root.put("Root Node", "true");

                    // keep only the level 1 entries as children of the root
                    Iterator mapItr = list.iterator();

                    // Only rows at level "1" stay as the root's children; deeper rows are removed
                    // from this list.
                    while( mapItr.hasNext()==true ){
                        Map map = (Map)mapItr.next();
                        String levels = (String)map.get("level");
                        if( !"1".equals(levels) ){
                            mapItr.remove();
                        }
                    }

                    root.put("children", list);

                    if ("false".equalsIgnoreCase(getValue(requestMap, "editRootNode"))) {
                        root.put("RowEditable", "false");
                    }
                    if (isExpanded) {
                        TreeMap map = new TreeMap();
                        // When expanded, the existing index is copied into a new TreeMap with the
                        // root added under "0". Otherwise the index is replaced by one holding
                        // only the root.
                        if (tableData.containsKey("IndexedObjectList")) {
                            map = new TreeMap((Map) tableData.get("IndexedObjectList"));
                        }
                        map.put(root.get("id[level]"), root);
                        tableData.put("IndexedObjectList", map);
                    } else {
                        TreeMap map = new TreeMap();
                        map.put(root.get("id[level]"), root);
                        tableData.put("IndexedObjectList", map);
                    }
                    // Create the selection MapList to get the XML
                    selection = new MapList(1);
                    selection.add(root);
                    // The root alone becomes the table's ObjectList, which getWholeXML and
                    // getXMLSorted read later.
                    HashMap singleTabledata = getTableData(tableName);
                    singleTabledata.put("ObjectList", selection);

                    isExpanded = true;// A root is always expanded
                    xmlDocument = getXML(context, selection, isExpanded, tableName, targetLocation);
                } else if ("true".equalsIgnoreCase(expandByDefault)) {
                    // Expand the children of every top-level row; the program setting
                    // is cleared meanwhile and restored afterwards.
                    requestMap.put("program","");
                    MapList objectList = new MapList();

                    for(int i=0; i<list.size(); i++) {
                        Map map = (Map)list.get(i);
                        MapList newList = getChildObjects(context, tableName, (String)map.get("id"),(String)map.get("id[level]"));
                        // Each top-level row is shown and carries its fetched children, so the
                        // document opens one level deep.
                        map.put("display","block");
                        map.put("children", newList);
                        objectList.add(map);
                    }

                    list = objectList;
                    isExpanded = true;
                    xmlDocument = getXML(context, list, isExpanded, tableName, targetLocation);

                    requestMap.put("program",program);
                } else {
                    // Also reached when expandByDefault is empty but a program or inquiry is
                    // given. The rows fetched above are then rendered with the collapsed flag.
                    xmlDocument = getXML(context, list, false, tableName, targetLocation);
                }
            }

            //Add additional information to the document
            Element root = xmlDocument.getRootElement();
            root.addContent(createSetting("timeStamp", tableName));
            String split = (String) requestMap.get("split");
            // A missing or empty split defaults to "1".
            if (split == null || split.length() == 0) {
                split = "1";
            }
            root.addContent(createSetting("split" , split));
            root.addContent(createSetting("isUnix" , "false"));

            getRequestMap(root, tableName);
            getTableControlMap(root, tableName);
            getColumns(context, root, tableName);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return xmlDocument;
    }

    /**
     * Rebuilds a flat list of rows into a tree. Each row gets an id[level] path of sibling
     * positions and an id[parent]. The returned TreeMap indexes rows by that path and also holds
     * the top-level rows under the key "returnMapList".
     */
    private static TreeMap restructureMaplist(HashMap requestMap, MapList mapList,
                                                      String displayExpand, String parentLevel,
                                                      String parentOID) {

        MapList returnMapList = new MapList();
        TreeMap indexedObjectList = new TreeMap();
        String tempExpandLevel = null;
        boolean expandAll = false;

        // a flat (non indented) view puts every row directly under the parent
        String isIndentedView = getValue(requestMap, "isIndentedView");
        // In a flat view every row is at level 0 under parentOID, with id[level] "0,<position>";
        // for example, the third row gets "0,2". In that case expandLevel and displayExpand are
        // ignored.
        if("false".equalsIgnoreCase(isIndentedView)) {

            for (int count = 0; count < mapList.size(); count++) {
                Map tempMap = (Map)mapList.get(count);

                tempMap.put("id[parent]", parentOID);
                tempMap.put("id[level]", "0," + new Integer(count).toString());
                tempMap.put("level" , "0");
                returnMapList.add(tempMap);
                indexedObjectList.put(tempMap.get("id[level]"), tempMap);

            }
            indexedObjectList.put("returnMapList", returnMapList);
            return indexedObjectList;
        } 
        tempExpandLevel = (String) requestMap.get("expandLevel");      
        if("0".equals(tempExpandLevel) || "All".equalsIgnoreCase(tempExpandLevel)) {
            expandAll = true;
        }

        // With displayExpand "true", the passed parentLevel is ignored and rows are numbered from
        // the root path "0".
        if("true".equalsIgnoreCase(displayExpand)) {
            parentLevel = "0";
        }

        Map parentLevelNumberMap = new HashMap();
        // Example with parentLevel "0" and row levels 1, 2, 2, 1: the ids become "0,0", "0,0,0",
        // "0,0,1" and "0,1". A row attaches under the most recent row seen one level up, so each
        // row must come after its parent in the input.
        for (int count = 0; count < mapList.size(); count++) {
            Map tempMap = (Map)mapList.get(count);

            String objectLevel = (String) tempMap.get("level");
            int level = Integer.parseInt(objectLevel);
            String hasChildren = (String)tempMap.get("hasChildren");
            String disableSelection = (String) tempMap.get("disableSelection");

            // When no row has been seen yet one level up, that level falls back to parentLevel, so
            // the first rows hang directly under the parent.
            String grandParentLevelNumber = (String)parentLevelNumberMap.get(String.valueOf(level - 1));

            if(grandParentLevelNumber == null) {
                grandParentLevelNumber = parentLevel;
                parentLevelNumberMap.put(String.valueOf(level-1), parentLevel);
            }

            MapList grandParentMapList = null;
            String grandParentOID = null;
            String levelNumber = null;
            Map grandPMap = (Map)indexedObjectList.get(grandParentLevelNumber);
            // No indexed row at that path means the row is top-level. It goes into returnMapList,
            // and its parent id is parentOID.
            if (grandPMap == null) {
                grandParentMapList = returnMapList;
                grandParentOID = parentOID;
            } else {
                grandParentOID = (String) grandPMap.get("id");

                grandParentMapList = (MapList)grandPMap.get("children");
                // A row's children list is created by its first child, which also marks the row as
                // expanded and shown.
                if(grandParentMapList == null) {
                    grandParentMapList =  new MapList();
                    grandPMap.put("children", grandParentMapList);
                    grandPMap.put("display", "block");
                    grandPMap.put("expand", "true");
                    
                }
            }

            // add the entry into its grand parent's map list
            grandParentMapList.add(tempMap);
            // The sibling position is the list size after adding, minus one, so positions count
            // from 0 in input order.
            levelNumber = String.valueOf(grandParentMapList.size()-1);

            // append the parent level number with the current level for tempMap
            String tempLevelNumber = grandParentLevelNumber + "," + levelNumber ;
            tempMap.put("id[level]",   tempLevelNumber);
            tempMap.put("id[parent]",  grandParentOID);
            // Rows start with display "none" unless expandLevel is "0" or "All", or hasChildren is
            // exactly "false". A row that later receives children is switched to "block" at line
            // 442.
            if(!expandAll && !("false".equalsIgnoreCase(hasChildren))) {
                tempMap.put("display", "none");
            } else {
                tempMap.put("display", "block");
            }
                        
            if("true".equalsIgnoreCase(disableSelection)) {
                tempMap.put("disableSelection","true");

            }

            // Recording this row's path under its own level makes it the parent of the following
            // deeper rows until another row of the same level replaces it.
            parentLevelNumberMap.put(objectLevel, tempLevelNumber);

            indexedObjectList.put(tempLevelNumber, tempMap);
        }

        indexedObjectList.put("returnMapList", returnMapList);
        return indexedObjectList;
    }

    /**
     * Shifts the level of every map in the map list by the given parent level.
     * @param maplist      : a MapList of child rows.
     * @param parentLevel  : level number added to each row's level
     * @param isJoinFolder : when non-empty, rows without a level get parentLevel, otherwise parentLevel + 1.
     * @return the same map list with updated levels
     */
    public static MapList updateLevelIds(MapList maplist, int parentLevel, String isJoinFolder){

        for (int i=0 ; i< maplist.size() ; i++)  {
            Map map = (Map)maplist.get(i);
            String childsLevel = (String)map.get("level");
            int childsLevel_int = 0 ;
            int newLevel = 0 ;
            // Example: level "2" with parentLevel 3 becomes "5". A row with no level becomes 3
            // when isJoinFolder is non-empty and 4 otherwise. A non-numeric level throws
            // NumberFormatException, and the list is changed in place.
            if( isJoinFolder != null && isJoinFolder.length() > 0){
                if( childsLevel != null){
                    childsLevel_int = Integer.parseInt(childsLevel);
                    newLevel = childsLevel_int + parentLevel ;
                } else{
                    newLevel = parentLevel  ;
                }
            }else{
                if( childsLevel != null){
                    childsLevel_int = Integer.parseInt(childsLevel);
                    newLevel = childsLevel_int + parentLevel ;
                } else{
                    newLevel = parentLevel + 1 ;
                }
            }
            map.put("level", Integer.toString(newLevel));

        }
        return maplist;
    }
   
    


    /**
     * Returns the child rows for the node at level, or the top-level rows when level is null.
     * Every failure surfaces as FrameworkException.
     */
    public MapList getChildObjects(Context context, String tableBeanName, String objectId, String level)
            throws FrameworkException {
        MapList childObjMapList 	= null;
        DomainObject domainObj 		= null;
        try {
            HashMap tableData 	= getTableData(tableBeanName);
            HashMap reqMap 		= getRequestMap(tableData);

            // current level of the expanded node, taken from the indexed object list
            String expandLevel = null;
            String selectedIds  = getValue(reqMap, "selectedIds");// selected rows ids
            // number of retained rows; they are kept at the head of the list
            int retainedCount = 0;
            
            int sortThresh 		= 0;  // default - no full text search results sorting
            sortThresh 			= UITableIndentedUtil.getFastSortThreshold(context);
            
            String firstTime    = getValue(reqMap, "firstTime");
            String paginationRange     = getValue(reqMap, "paginationRange");
            // firstTime is read and then removed, so the copied map passed to the program does not
            // carry it.
            reqMap.remove("firstTime");
            
            String selectedProgramLabel 	= getValue(reqMap,"selectedProgramLabel");
            if(UIUtil.isNotNullAndNotEmpty(selectedProgramLabel)){
            	if(selectedProgramLabel.indexOf("|")!= -1)
            	{
            		// Only the text before the first "|" is kept. For example "a|b" becomes "a".
            		selectedProgramLabel = selectedProgramLabel.substring(0,selectedProgramLabel.indexOf("|"));
            	}
            }
            String selectedProgram          = (String)reqMap.get("selectedProgram");
            // On first load a non-empty label replaces selectedProgram.
            if(firstTime != null && "true".equalsIgnoreCase(firstTime)){
                   if (selectedProgramLabel != null && selectedProgramLabel.length() > 0){
                	   selectedProgram = selectedProgramLabel;
                   }
            }
            String objectID          = getValue(reqMap, "objectId");

            //fetch the selected inquiry if any
            String inquiryVal      = getValue(reqMap,"inquiry");
            String programVal      	    = getValue(reqMap,"program");
            String selectedInquiry 	= getValue(reqMap,"selectedFilter");
            if(inquiryVal.length() > 0)  inquiryVal = XSSUtil.decodeFromURL(inquiryVal);
            if(selectedInquiry.length() > 0)  selectedInquiry = XSSUtil.decodeFromURL(selectedInquiry);
            String fullTextSearchVal          = getValue(reqMap, "fullTextSearch");
            // The inquiry runs only on first load. It uses the text before the first comma, and a
            // leading comma keeps the whole string. A selected filter overrides it.
            if (firstTime != null && "true".equalsIgnoreCase(firstTime) && (inquiryVal.length()>0))
            {
                String paramVal           = "";
                String inquiryToExecute   = "";
                int indexOfComma          = inquiryVal.indexOf(",");
                if( indexOfComma > 0 ){
                	inquiryToExecute = inquiryVal.substring(0,indexOfComma);
                } else{
                	inquiryToExecute = inquiryVal;
                }

                if (selectedInquiry !=null && selectedInquiry.length() > 0)
                    inquiryToExecute  = selectedInquiry;

                childObjMapList = UIInquiry.evaluateInquiry(context, inquiryToExecute,objectID);
            }
            else if (selectedProgram != null && selectedProgram.length() > 0) {

                StringTokenizer tokens = new StringTokenizer(selectedProgram,":");
                boolean local = false;
                // The spec is "program:method" or "local:program:method". A missing token throws
                // and is rethrown as FrameworkException.
                String programName = tokens.nextToken();
                if("local".equals(programName)){
                	local = true;
                	programName = tokens.nextToken();
                }
                String methodname = tokens.nextToken();

                // Update the request map with the expand-to parameter so that
                // they can be used as part of the search criteria.

                Map tmpExpandMap = new HashMap(reqMap);
                // The request map is copied so that objectId can name the node being expanded
                // without changing the stored request.
                tmpExpandMap.put("objectId", objectId);
                // full text search
                if (fullTextSearchVal != null && "true".equalsIgnoreCase(fullTextSearchVal)) {
                	// set real column name for sorting capability
                    HashMap firstColumn   = (HashMap) getColumns(tableData).get(0);
                    String firstColName   = getName(firstColumn);
                    tmpExpandMap.put("firstColumnName", firstColName);
                }
                
                TreeMap objListMap = (TreeMap)tableData.get("IndexedObjectList");
                if (objListMap != null && level != null){
                    Map indexedMap = (Map)objListMap.get(level);
                    expandLevel = (String)indexedMap.get("level");
                }
                
                String relId = null;
                String parentId = null;
                TreeMap indexedObjectListMap=(TreeMap)tableData.get("IndexedObjectList");
                // Except on first load, the expanded node's parent and connection ids are passed
                // to the program.
                if(!"true".equals(firstTime)){
                	if ((level!= null) && (indexedObjectListMap != null) && indexedObjectListMap.size()>0)
                    {
                    Map leveltree = (Map)indexedObjectListMap.get(level);
                    parentId = (String) leveltree.get("id[parent]");
                    relId = (String)leveltree.get("id[connection]");
                    tmpExpandMap.put("parentId",parentId);
                    tmpExpandMap.put("relId",relId);
                    
                    }
                    
                }
                 // The program and method are validated before either invoke path.
                 FrameworkUtil.validateMethodBeforeInvoke(context,programName, methodname, "program");
                 if(local){
                	 try {
 						childObjMapList = (MapList) JPO.invokeLocal(context,
 							programName, new String[0], methodname, JPO.packArgs(tmpExpandMap), MapList.class);
					} catch (Throwable e) {
						// Only the message of the Throwable survives; it is wrapped again as
						// FrameworkException below.
						throw new Exception(e.getMessage());
					}
                 }else{
                	 childObjMapList = (MapList) JPO.invoke(context,
                			 programName, new String[0], methodname, JPO.packArgs(tmpExpandMap), MapList.class);
                 }
                if(fullTextSearchVal != null && "true".equalsIgnoreCase(fullTextSearchVal)){
                	// In full text mode the program's first element is the total hit count, not a
                	// row. It must be removed before the list is used as rows.
                	Integer objCount    = (Integer)childObjMapList.remove(0);   // first object has count info
                    reqMap.put("fullTextObjCount",objCount);
                    if (UISearchUtil.isAutonomySearch(reqMap) && UISearchUtil.isFillPagesMode(context,reqMap))
                    {
                        // In fill-pages mode the second element is the last search index. It is
                        // also removed, so only rows remain.
                        Integer currIndex   = (Integer)childObjMapList.remove(0);  //  second object has last search index
                        Integer curFTSIndex = 0;
                        Integer lastIndex   = 0;

                        if (reqMap.get("curFTSIndex") != null)
                            curFTSIndex = Integer.parseInt((String)reqMap.get("curFTSIndex"));  // requested search index
                        if (reqMap.get("lastSearchedIndex") != null)
                            lastIndex = (Integer)reqMap.get("lastSearchedIndex");  // current search index

                        // curFTSIndex arrives as a String but is stored here as an Integer,
                        // because the next call reads lastSearchedIndex back with an Integer cast.
                        reqMap.put("lastSearchedIndex",curFTSIndex);
                        // Forward paging or the first page: the previous index becomes the last
                        // searched one and the next index comes from the search. Backward paging
                        // steps the previous index back by one range. For example, with
                        // prevFTSIndex 40 and paginationRange 20 it becomes 20, and next becomes
                        // the old last index.
                        if (curFTSIndex >= lastIndex || curFTSIndex == 0)
                        {
                            reqMap.put("prevFTSIndex",lastIndex);
                            reqMap.put("nextFTSIndex",currIndex);
                        }
                        else
                        {
                            if (curFTSIndex < lastIndex)
                            {
                                // This assumes prevFTSIndex and paginationRange are already in the
                                // request map from earlier paging.
                                reqMap.put("prevFTSIndex", ((Integer)reqMap.get("prevFTSIndex") - Integer.parseInt((String)reqMap.get("paginationRange"))));
                                reqMap.put("nextFTSIndex",lastIndex);
                            }
                        }
                    }
                    // get threshold for objects number. If objects number > threshold turn off  column sort.
                    String sPageSize   = EnoviaResourceBundle.getProperty(context,"emxFramework.FullTextSearch.PageSize");
                    String usPageSize 	= (String)reqMap.get("pageSize");
                    if(UIUtil.isNotNullAndNotEmpty(usPageSize)){
                    	sPageSize = usPageSize;
                    }
                    // A page size in the request overrides the configured one.
                    Integer  intPageSize  = new Integer(sPageSize);
                    boolean  isGreater    = false;
                    // When paginationRange is given it is the limit instead of the page size.
                    // Sorting can be restricted only when the hit count exceeds the limit.
                    if (paginationRange != null && paginationRange.length() > 0)
                    {
                        Integer  pageRangeInt = new Integer(paginationRange);
                        if (objCount.intValue() > pageRangeInt.intValue())
                        {
                            isGreater = true;
                        }
                    }
                    else 
                    {
                        if (objCount.intValue() > intPageSize.intValue())
                            isGreater = true;
                    }
                    if (isGreater)
                    {
                        if (UISearchUtil.isAutonomySearch(reqMap)) {
                            // Turn off sorting in columns if any column is not indexed
                            // or its attribute "fastsort" does not exist, or set to anything but true.
                            
                            MapList maps  = getColumns(tableData);
                            // Above the fast-sort threshold, any column that is not indexed or
                            // lacks fastsort "true" is made unsortable.
                            if ( objCount.intValue() > sortThresh)
                            {
                            	Config config = Config.getInstance(context);
                                for (int i=0; i < maps.size(); i++)
                                {
                                    HashMap map = (HashMap)maps.get(i);
                                    Config.Field field = config.indexedBOField(getName(map));
                                    if (field != null) {
                                        String fastsort = (String)field.attributes.get("fastsort");
                                        if (fastsort == null || "".equalsIgnoreCase(fastsort) || !"true".equalsIgnoreCase(fastsort))
                                            modifySetting(map, "Sortable", "false");
                                    }
                                    else
                                        modifySetting(map, "Sortable", "false");
                                }
                            }
                        }
                    }
                }

            }
            else {/* Expand mode */
                //set the expand level and replace "All" with 0;
                String expandDepth =  (String)reqMap.get("expandLevel");

                short level1;
                try {
                    // A non-numeric value such as "All" fails to parse. Level 0 then requests
                    // every level.
                    level1 = Short.parseShort(expandDepth);
                } catch (Exception e) {
                    // a missing expand level defaults to 1, any other non-numeric value expands all levels
                    if(UIUtil.isNullOrEmpty(expandDepth)){
                    	level1 = 1;
                    }else
                    	level1 = 0;
                }
                StringList objectSelects = new StringList();
                objectSelects.addElement("id");
                objectSelects.addElement("type");

                StringList relationshipSelects = new StringList();
                relationshipSelects.addElement("id[connection]");
                relationshipSelects.addElement("to.id[direction]");

                String direction = getValue(reqMap, "direction");

                boolean getTo = true;
                boolean getFrom = true;
                // "from" disables the to side and "to" disables the from side. Any other value
                // searches both.
                if (direction != null && direction.equalsIgnoreCase("from"))
                    getTo = false;

                if (direction != null && direction.equalsIgnoreCase("to"))
                    getFrom = false;

                // using selection box takes precedence.

                String relationshipSelected = getValue(reqMap, "selectedRelationship");

                String relationship = getValue(reqMap, "relationship");


                // A relationship picked in the selection box wins over the configured one. With
                // neither, all relationships match, and types follow the same rule.
                String relPattern = "*";
                if (relationshipSelected != null && relationshipSelected.length() != 0)
                    relPattern = relationshipSelected;
                else if (relationship != null && relationship.length() != 0)
                    relPattern = relationship;


                String typeSelected = getValue(reqMap, "selectedType");

                String type = getValue(reqMap, "type");


                String typePattern = "*";
                if (typeSelected != null && typeSelected.length() != 0)
                    typePattern = typeSelected;
                else if (type != null && type.length() != 0)
                    typePattern = type;

                domainObj = new DomainObject(objectId);

                childObjMapList = domainObj.getRelatedObjects(context,
                        relPattern, // relationship pattern
                        typePattern, // object pattern
                        objectSelects, // object selects
                        relationshipSelects, // relationship selects
                        getTo, // to direction
                        getFrom, // from direction
                        level1, // recursion level
                        null, // object where clause
                        null);

                // With all levels expanded, the list is depth-first. The row just before each
                // level-1 row is the last row of the previous subtree, so it is marked as having
                // no children. For levels 1,2,3,1 the level-3 row is marked. Rows elsewhere keep
                // whatever getRelatedObjects set.
                if (level1 == 0) {
                    Map prevObj = null;
                    for (int x = 0; x < childObjMapList.size(); x++) {
                        Map map = (Map) childObjMapList.get(x);

                        // The level value is compared as the string "1".
                        if (((String) map.get("level")).equals("1")) {
                            if (prevObj != null)
                                ((Map) childObjMapList.get(x-1)).put("hasChildren", "false");
                        }

                        prevObj = map;
                    }

                    // Make the last one false as well.
                    if (childObjMapList.size() > 0)
                        ((Map) childObjMapList.get(childObjMapList.size()-1)).put("hasChildren", "false");
                }

                // Need to re-create the map list so that we make sure the direction is set
                MapList cloneList = new MapList(childObjMapList.size());
                Map cloneObj = null;
                for(int x=0; x < childObjMapList.size(); x++) {
                    Map objectMap = (Map)childObjMapList.get(x);

                    // Each row's direction comes from its to.id[direction] select, and the row is
                    // then copied into a new map.
                    objectMap.put("direction", getValue(objectMap,"to.id[direction]"));
                    cloneObj = new HashMap(objectMap);
                    cloneList.add(cloneObj);
                }
                
                childObjMapList = cloneList;
            }            

            // Whenever IndexedObjectList exists, a non-null level must name an entry in it.
            // Otherwise indexedMap is null here.
            TreeMap objListMap = (TreeMap)tableData.get("IndexedObjectList");
            if (objListMap != null && level != null){
                Map indexedMap = (Map)objListMap.get(level);
                expandLevel = (String)indexedMap.get("level");
            }

            // Need to manage the levels.
            int listSize = childObjMapList.size();

            if(listSize > 0) {
            	// A trailing map with the expandMultiLevelsJPO key is a marker, not a row, so it
            	// is dropped before levels are assigned.
            	Map endObjMap = new HashMap((Map)childObjMapList.get(listSize -1));
            	if(endObjMap!=null && endObjMap.containsKey("expandMultiLevelsJPO")){
            		childObjMapList.remove(listSize -1);
            	}

            	// get current level of node from datastructure.
                int currentLevel =0;
                // A missing level or "All" counts as level 0. Child levels are then renumbered
                // relative to this node before sorting.
                if(expandLevel != null && !"All".equalsIgnoreCase(expandLevel)){
                	currentLevel = Integer.parseInt(expandLevel);
                }
                childObjMapList = sortChildObjects(context,tableBeanName,updateLevelIds(childObjMapList, currentLevel, selectedProgramLabel), null);

                if (level != null && childObjMapList.size()>0){

                        // The "false" flag restructures the rows as children of an existing node.
                        // Every returned entry except returnMapList is indexed by its id[level],
                        // and the node's own entry gets the new children list.
                        TreeMap childListMap  = restructureMaplist(reqMap,childObjMapList,"false",level,objectId);

                        childObjMapList = (MapList)childListMap.get("returnMapList");
                        TreeMap objMap = (TreeMap)tableData.get("IndexedObjectList");

                        StringList childrenIdList = new StringList();

                        Set keySet = childListMap.keySet();
                        // Removing a key from a TreeMap's keySet view removes the mapping from the
                        // map itself, so returnMapList is dropped from childListMap before the
                        // remaining entries are indexed.
                        keySet.remove("returnMapList");  // this is a map list
                        Iterator keysIterator  = keySet.iterator();
                        while(keysIterator.hasNext())
                        {
                            Map element = (Map)childListMap.get(keysIterator.next().toString());
                            objMap.put(element.get("id[level]").toString(), element);
                        }
                        Map indexedObject= (Map)objMap.get(level);
                        indexedObject.put("children", childObjMapList);

                } else {
                        // On a top-level load the index is built only when none exists yet. An
                        // empty result still stores an empty TreeMap, so later lookups find a map.
                        TreeMap objListMap1 = (TreeMap)tableData.get("IndexedObjectList");
                        if(objListMap1 == null) {
                            if(childObjMapList.size()>0){
                                TreeMap treeMap =restructureMaplist(reqMap,childObjMapList,"true",level,objectId);

                                treeMap.remove("returnMapList");
                                tableData.put("IndexedObjectList", treeMap);
                            }
                            else {
                                objListMap1 = new TreeMap();
                                tableData.put("IndexedObjectList", objListMap1);
                            }
                        }
                }
            } else {// if list size is 0
                TreeMap objListMap1 = (TreeMap)tableData.get("IndexedObjectList");
                if(objListMap1 == null) {
                    objListMap1 = new TreeMap();
                    tableData.put("IndexedObjectList", objListMap1);
                }
            }

            // A literal "null" string is treated the same as no selection.
            if (selectedIds !=null && !"null".equals(selectedIds) && !"".equals(selectedIds))
            {

                StringList selectedIdList   = FrameworkUtil.split(selectedIds, ",");
                // Update the MapList to mark the selected rows as retained.
                MapList retainMapList   = new MapList();

                for (int i = 0, listSize1 = selectedIdList.size(); i < listSize1; i++) {

                    String id = (String)selectedIdList.get(i);
                    DomainObject domainObject = new DomainObject(id);
                    // Only ids that still exist get a retained row. Each retained row carries just
                    // id, retained and visualCue.
                    if(domainObject.exists(context)) {
                        Map retainMap   = new HashMap();
                        retainMap.put("id", id);
                        retainMap.put("retained", "true");
                        retainMap.put("visualCue", "true");
                        retainMapList.add(retainMap);
                    }
                }

                retainedCount = retainMapList.size();
                retainMapList.addAll(childObjMapList);
                childObjMapList = retainMapList;

                // Clear the selectedIds value in the request map
                reqMap.put("selectedIds", "");
            }

            // In program-label mode every row is reparented to objectId and indexed under its
            // id[level]. A later row with the same id[level] replaces the earlier entry.
            if (selectedProgramLabel != null && !selectedProgramLabel.equals("")) {
            		TreeMap objListMap1 = (TreeMap)tableData.get("IndexedObjectList");
                    if(objListMap1 == null) {
                        objListMap1 = new TreeMap();
                        tableData.put("IndexedObjectList", objListMap1);
                    }

                    String isIndentedView = getValue(reqMap, "isIndentedView");
        	      	String editRootNode = getValue(reqMap, "editRootNode");
        	            	for(int i=0; i<childObjMapList.size(); i++){
    	                		Map changedMap = (Map)childObjMapList.get(i);
    	                		changedMap.put("id[parent]",objectId);
    	                		
    	                		if ("false".equalsIgnoreCase(isIndentedView)){
    	                			// In a flat view every row sits at level 0. The row with index
    	                			// 3 gets id[level] "0,3".
    	                			changedMap.put("id[level]", "0"+","+new Integer(i).toString());
    	    		                changedMap.put("level", "0");
    	                		}else {
    	                    	
    	                			String level1 = level;
    	                			
    	                            // On first load the program or inquiry rows become roots at
    	                            // level 0. They are marked not editable when editRootNode is
    	                            // "false".
    	                            if (firstTime != null && "true".equalsIgnoreCase(firstTime) && (selectedProgramLabel!=null && selectedProgramLabel.length()>0 || inquiryVal!=null && inquiryVal.length()>0)){
    	                    			changedMap.put("id[level]", "0"+","+new Integer(i).toString());
    	            	                changedMap.put("level", "0");
    	            	                if("false".equalsIgnoreCase(editRootNode)){
    	            	                	changedMap.put("RowEditable", "false");
    	            	                }
    	                    		}else if (level1 == null){
    	                    			changedMap.put("id[level]", "0"+","+new Integer(i).toString());
    	    			        		changedMap.put("level", "1");
    	                    		}else {
    	        		            	// The child level is the number of tokens in the parent's
    	        		            	// id[level], minus one because a program label is always
    	        		            	// set here. For parent "0,2" and i = 5 this gives
    	        		            	// id[level] "0,2,5" and level "1".
    	        		            	StringTokenizer listofLevelTokens = new StringTokenizer(level1, ",");
    	        		            	int levelInt = listofLevelTokens.countTokens();
    	                        		if((selectedProgramLabel!=null && selectedProgramLabel.length()>0)&&((listofLevelTokens) !=null) )
    	        		            		levelInt = levelInt-1;
    	        		            	changedMap.put("id[level]",level + "," + new Integer(i).toString());
    	        		            	changedMap.put("level", new Integer(levelInt).toString());
    	                    		}
    	                		}
    	                		objListMap1.put(changedMap.get("id[level]"), changedMap);
    	            	 	}
            }

            // Retained rows are sorted apart from the other rows and kept in front of them
            MapList selectedRetainedObjects = null;
            MapList returnMapList;
            // Retained rows are the first retainedCount entries, since they were put at the head
            // of the list. They are split off so sortChildObjects sorts them separately and puts
            // them back in front.
            if(retainedCount > 0){
            	returnMapList = new MapList();
            	selectedRetainedObjects = new MapList();
            	for(int i=0; i<retainedCount;i++){
            		selectedRetainedObjects.add(childObjMapList.get(i));
            	}
            	for(int j=retainedCount; j<childObjMapList.size();j++){
            		returnMapList.add(childObjMapList.get(j));
            	}
            }else{
            	returnMapList = childObjMapList;
            }
            childObjMapList = sortChildObjects(context, tableBeanName, returnMapList, selectedRetainedObjects);
            
            // Only a top-level load (level null) replaces the table's ObjectList. Child expansions
            // are only recorded in the index.
            if (level == null)
                tableData.put("ObjectList", childObjMapList);
            
        }
        catch(MatrixException ex) {
            
            String errMMsg = ex.toString();
            // The text before the "#5000001:" marker is stripped so only the message after it
            // reaches the user. 9 is the length of the marker.
            int p = errMMsg.indexOf("#5000001:");
            if (p > -1) errMMsg = errMMsg.substring(p+9).trim();
            throw new FrameworkException(errMMsg);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return childObjMapList;
    }
    
    /**
     * Sorts only when a SortColumnName other than "none" is set. In full text mode it also needs
     * fullTextObjCount to be in the request map, and sorts only when that count is at most the
     * fast-sort threshold. childObjMapList is sorted in place, and sortedObjects is sorted apart
     * and then inserted ahead of it.
     */
    protected MapList sortChildObjects(Context context,String tableBeanName, MapList childObjMapList, MapList sortedObjects) throws Exception
    {
    	
    	HashMap tableData 		    = getTableData(tableBeanName);
    	
        HashMap reqMap              = getRequestMap(tableData);
        int sortThresh              = UITableIndentedUtil.getFastSortThreshold(context);
        
    	HashMap controlMap = getControlMap(tableData);
        String sortColumnName = null;
        sortColumnName = (String)controlMap.get("SortColumnName");
        
    	if(null !=sortColumnName && sortColumnName.length() > 0 && !"none".equalsIgnoreCase(sortColumnName))
    	{
	        String fullTextSearch = getValue(reqMap, "fullTextSearch");
	        if(fullTextSearch != null && "true".equalsIgnoreCase(fullTextSearch)){
	        	if (((Integer)reqMap.get("fullTextObjCount")).intValue() <= sortThresh)
	            {
	        		sortObjects(context, tableBeanName, childObjMapList);
	        		if(sortedObjects != null && sortedObjects.size() > 0){
	        			sortObjects(context, tableBeanName, sortedObjects);
	        		}
	        	}
	        }else{
	        	sortObjects(context, tableBeanName, childObjMapList);
	        	if(sortedObjects != null && sortedObjects.size() > 0)
	    			sortObjects(context, tableBeanName, sortedObjects);
	        }
    	}
    	// Retained rows go in front whether or not any sort ran.
    	if(sortedObjects != null){
    		childObjMapList.addAll(0, sortedObjects);
    	}
    	return childObjMapList;
    }
    
    /**
     * This method gets the XML output document to create a Tree structure for the MapList data.
     *
     * @param context  an object of matrix.db.Context
     * @param objectList  a list containing Map objects
     * @return          XML Document.
     * @throws FrameworkException if the operation fails
     */

    public Document getXML(Context context, MapList objectList) throws FrameworkException{
        return getXML(context, objectList, false);
    }


    /**
     * This method gets the XML output document to create a Tree structure for the MapList data.
     *
     * @param context  an object of matrix.db.Context
     * @param objectList  a list containing Map objects
     * @param expand -- true   get the fully expanded xml
     *               -- false  ignore the expand and return the data corresponding to
     *                         object list passed in.
     * @return          XML Document.
     * @throws FrameworkException if the operation fails
     */

    public Document getXML(Context context, MapList objectList, boolean expand)
            throws FrameworkException 
    {
        return getXML(context, objectList, expand, null, null);
    }

    /**
     * Only when a mode is given are the rendered rows and their source maps collected and passed
     * to the ranged getXML.
     */
    protected Document getXML(Context context, MapList objectList, boolean expand, String range, String mode)
            throws FrameworkException
    {
        MapList expandedList    = null;
        ArrayList subList       = null;

        if(mode != null) {
            expandedList = new MapList(objectList.size());
            subList = new ArrayList(objectList.size());
        }
        Element rootElem = new Element("mxRoot");
        Element rowsElem = new Element("rows");


        rootElem.addContent(rowsElem);
        ArrayList rowList = getRowElements(context, objectList, expand, expandedList, subList);
        // Add Rows to root element
        for (int i = 0; i < rowList.size(); i++)
        {
            rowsElem.addContent((Element)rowList.get(i));
        }

        // expandedList is only collected when a mode is given
        if (expandedList != null && expandedList.size() > 0){

            getXML(context, expandedList, range, mode, subList);
        }

        // Make the XML Document
        return new Document(rootElem);

    }

    /**
     * This method returns a List of <r> elements populated with the data in the MapList.
     *
     * @param context  an object of matrix.db.Context
     * @param objectList  a list containing Map objects
     * @return          list of row elements.
     * @throws FrameworkException if the operation fails
     */

    public ArrayList getRowElements(Context context, MapList objectList, boolean expand)
            throws FrameworkException {
        return getRowElements(context, objectList, expand, null, null);
    }


    /**
     * This method returns a List of <r> elements populated with the data in the MapList.
     *
     * @param context  an object of matrix.db.Context
     * @param objectList  a list containing Map objects
     * @param expand true == get expanded list, false == only get for objectList passed in.
     * @return          list of row elements.
     * @throws FrameworkException if the operation fails
     */

    protected ArrayList getRowElements(Context context, MapList objectList, boolean expand, MapList expandedList, ArrayList addRowList)
            throws FrameworkException {
        try 	{
            String id              = null;
            String connId          = null;
            String parentId        = null;
            String direction       = null;
            String objLevel        = null;
            String levelId         = null;
            String parentObjLevel  = null;
            String type            = null;
            String relationship    = null;
            String treeLoadXML     = null;
            String editMode        = null;
            String retained        = null;
            String displayValue    = null;
            String visualCue       = null;
            String disableSelection = null;

            Element rowElem = null;
            MapList subList = null;
            ArrayList rowList = new ArrayList();

            for (int i1 = 0; objectList!=null && i1 < objectList.size() ; i1++)
            {
                Map m = (Map)objectList.get(i1);

                id = (String)m.get("id");
                connId = (String)m.get("id[connection]");
                objLevel = (String)m.get("level");
                type = (String)m.get("type");
                relationship = (String)m.get("relationship");
                direction = (String)m.get("to.id[direction]");
                parentId = (String)m.get("id[parent]");
                parentObjLevel = (String)m.get("parentLevel");
                treeLoadXML    = (String)m.get("allowEdit");

                retained = (String)m.get("retained");
                visualCue = (String)m.get("visualCue");
                subList = (MapList)m.get("children");
                if (direction == null)
                    direction = (String)m.get("direction");

                levelId = (String)m.get("id[level]");
                String selection = (String)m.get("selection");
                editMode  = (String)m.get("RowEditable");
                displayValue = (String)m.get("display");
                disableSelection = (String)m.get("disableSelection");


                rowElem = new Element("r");
                //Add o(objectId)
                if( id != null)
                    rowElem.setAttribute("o", id);
                //Add r(relationshipId)
                if(connId != null)
                    rowElem.setAttribute("r", connId);
                //Add p(parentId)
                if(parentId != null)
                    rowElem.setAttribute("p", parentId);

                //Add d(direction)
                if(direction != null)
                    rowElem.setAttribute("d", direction);

                //Add id(level[Id])
                if(levelId != null)
                    rowElem.setAttribute("id", levelId);

                //Add type
                if(type != null)
                    rowElem.setAttribute("type", type);

                //Add rel(relationship)
                if(relationship != null)
                    rowElem.setAttribute("rel", relationship);
                //Add pid(parent level)
                if(parentObjLevel != null)
                    rowElem.setAttribute("pid", parentObjLevel);

                //Add level
                if(objLevel != null)
                    rowElem.setAttribute("level", objLevel);
                else
                    rowElem.setAttribute("editMask", "false");
                // add the retained and visualCue if defined.

                if (retained !=null)
                    rowElem.setAttribute("retained", retained);

                if (visualCue !=null)
                    rowElem.setAttribute("visualCue", visualCue);

                //setting treeLoadxml flag
                if(treeLoadXML!=null)
                    rowElem.setAttribute("allowEdit", treeLoadXML);

                // Selection values other than multiple, single or none set no s attribute.
                if (selection != null)
                {
                    if (selection.equalsIgnoreCase("multiple"))
                    {
                        rowElem.setAttribute("s", "m");
                    }
                    else if (selection.equalsIgnoreCase("single"))
                    {
                        rowElem.setAttribute("s", "s");
                    }
                    else if (selection.equalsIgnoreCase("none"))
                    {
                        rowElem.setAttribute("s", "n");
                    }

                }
                // Any non-empty RowEditable other than "show" masks editing. A row without a level
                // is masked as well.
                if(editMode !=null && !"".equals(editMode)){
                	if(!"show".equalsIgnoreCase(editMode))
                		rowElem.setAttribute("editMask", "false");
                }

                if (displayValue !=null)
                    rowElem.setAttribute("display", displayValue);

                if (disableSelection != null && "true".equalsIgnoreCase(disableSelection))
                    rowElem.setAttribute("disableSelection", "true");


                if (expand && subList != null)
                {
                    // Add the EXPAND attribute only if it is expanded
                    rowElem.setAttribute("expand", "true");
                    ArrayList subRowList = getRowElements(context, subList, expand, expandedList, addRowList);

                    for (int i2 = 0; i2 < subRowList.size(); i2++)
                    {
                        rowElem.addContent((Element)subRowList.get(i2));
                    }
                }

                rowElem.setAttribute("filter", "false");
                // A root node is always displayed as a block, replacing any display value set
                // earlier.
                String rootNode = (String)m.get("Root Node");
                if(rootNode!=null && "true".equalsIgnoreCase(rootNode))
                    rowElem.setAttribute("display", "block");
                rowList.add(rowElem);
            }
            if (expandedList != null) {
                // Inserting at index 0 after the loop puts this call's rows ahead of the rows its
                // recursive calls already added, so parents come before their descendants.
                // expandedList and addRowList get the same insertion, so their entries stay
                // index-aligned.
                expandedList.addAll(0, objectList);  // these are ones that are expanded
                addRowList.addAll(0, rowList);
            }

            return rowList;
        }
        catch(Exception ex) 	{
            throw new FrameworkException(ex);
        }
    }



    public boolean getRows(Context context,
                           Element element,
                           String tableName,
                           String level)
            throws FrameworkException {
        boolean hasChildren = false;
        try {
            HashMap tableData = getTableData(tableName);
            HashMap request = getRequestMap(tableData);
            String strLanguage = getValue(request, "languageStr");
            MapList objectList = getFilteredObjectList(tableData);
            MapList columns = getColumns(tableData);
            HashMap datamap = null;
            if ((objectList != null) && (objectList.size() > 0)) {
                datamap = getColumnValuesMap(context,
                                                 columns,
                                                 objectList,
                                                 tableData,
                                                 true);
            }
            if (datamap != null) {
                BusinessObjectWithSelectList objectData = 
                    (BusinessObjectWithSelectList) datamap.
                    get("Businessobject");
                RelationshipWithSelectList relationData = 
                    (RelationshipWithSelectList) datamap.
                    get("Relationship");
                Vector programData[] = (Vector[]) datamap.
                    get("Program");
                Vector checkBoxData[] = (Vector[]) datamap.
                    get("Checkbox");
            }
            Element rowsList = new Element("rows");
            element.addContent(rowsList);
            new Element("r").setAttribute("t",
                                      Long.toString(System.currentTimeMillis()));
            rowsList.setAttribute("total",
                                      Integer.toString(
                                              objectList == null ? 0 : objectList.size()));
            for (int k = 0; objectList != null && k < objectList.size(); k++) {
                Map relbusObjectPageList = (Map) objectList.get(k);
                String levelValue = getValue(relbusObjectPageList,
                                                          "level");
                Element row = new Element("r");
                row.setAttribute("t",
                                     Long.toString(System.currentTimeMillis()));
                row.setAttribute("o",getValue(relbusObjectPageList,"id"));
                row.setAttribute("r",getValue(relbusObjectPageList,"id[connection]"));
                row.setAttribute("d",getValue(relbusObjectPageList,"direction"));
                String selection = getValue(relbusObjectPageList,"selection");
                if (selection != null && selection.length() > 0) {
                    row.setAttribute("s",selection.substring(0, 1));
                }
                rowsList.addContent(row);
            }
            return hasChildren;
        }
        catch (FrameworkException fex) {
            // Rethrow FrameworkExceptions.
            throw fex;
        }
        catch (MatrixException ex) {
            // Convert Matrix exceptions to FrameworkExceptions.
            throw new FrameworkException(ex);
        }
    }

    public Document getXML(Context context, String tableBeanName, String columnName, MapList objectList)
            throws FrameworkException {
        Document xmlDocument = null;

        try {
            StringList selectables = null;

            HashMap tableData = getTableData(tableBeanName);
            MapList columns = getColumns(tableData);
            HashMap column = getColumn(context, columns, columnName);
            String editAccessMask = getSetting(column, "Edit Access Mask");

            if (editAccessMask != null && editAccessMask.length() > 0) {
                selectables = new StringList();
                selectables.addElement("current.access[" + editAccessMask + "]");
            }
            String columnType = getSetting(column, "Column Type");

            if (columnType.equals("businessobject") || columnType.equals("relationship")) {
                String fieldType = getSetting(column, "Field Type");

                if (fieldType != null && "attribute".equalsIgnoreCase(fieldType)) {
                    if (selectables == null) {
                        selectables = new StringList();
                    }
                    String select = getBusinessObjectSelect(column);
                    int startIndex = select.indexOf("attribute[");

                    if (startIndex >= 0) {
                        int endIndex = select.indexOf("]", startIndex) + 1;

                        String attrName = select.substring(startIndex, endIndex);

                        selectables.addElement(attrName + ".type.name");
                    }
                }
            }
            BusinessObjectWithSelectList objectWithSelectList = null;

            if (selectables != null && selectables.size() > 0) {
                String[] objectIds = new String[objectList.size()];

                for (int i = 0; i < objectList.size(); i++) {
                    objectIds[i] = getValue((Map) objectList.get(i), "id");
                }
                objectWithSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIds, selectables);
            }
            Element root = new Element("mxRoot");
            xmlDocument = new Document(root);

            Element rowsList = new Element("rows");
            root.addContent(rowsList);

            for (int i = 0; i < objectList.size(); i++) {
                Map objectMap = (Map) objectList.get(i);
                Element rowmap = new Element("r");
                rowmap.setAttribute("id", getValue(objectMap, "id[level]"));
                rowsList.addContent(rowmap);

                boolean rowEditAccess = true;
                Element cellmap = new Element("c");
                rowmap.addContent(cellmap);

                String rowEditable = getValue(objectMap, "RowEditable");

                if (rowEditable != null && rowEditable.length() > 0 &&
                    !"show".equalsIgnoreCase(rowEditable)) {
                    rowEditAccess = false;
                } else {
                    if (selectables != null && selectables.size() > 0) {

                        BusinessObjectWithSelect objectWithSelect = objectWithSelectList.getElement(i);
                        String accessValue = null;

                        if (editAccessMask != null && editAccessMask.length() > 0) {
                            String selectedValue = getSelectableValue(objectWithSelect, objectMap, ((String) selectables.get(0)));

                            if (selectedValue.equalsIgnoreCase("false")) {
                                rowEditAccess = false;
                            }
                            if (selectables.size() > 1) {
                                accessValue = ((String) selectables.get(1));
                            }
                        } else {
                            accessValue = ((String) selectables.get(0));
                        }
                        if (accessValue != null && rowEditAccess) {
                            String selectedValue = getSelectableValue(objectWithSelect, objectMap, accessValue);

                            if (selectedValue == null || selectedValue.length() == 0) {
                                rowEditAccess = false;
                            }
                        }
                    }
                }
                if (!rowEditAccess) {
                    cellmap.setAttribute("editMask", "false");
                }
            }
        } catch (FrameworkException ex) {
            // Rethrow FrameworkExceptions.
            throw ex;
        } catch (MatrixException ex) {
            // Convert Matrix exceptions to FrameworkExceptions
            throw new FrameworkException(ex);
        }
        return xmlDocument;
    }

    protected static String getSelectableValue(BusinessObjectWithSelect objectWithSelect,
                                             Map objectMap, String select) {
        return objectWithSelect.getSelectData(select);
    }

    protected static StringList getSelectableValues(BusinessObjectWithSelect objectWithSelect,
                                                  Map objectMap, String select,
                                                  StringList list) {
        String result = objectWithSelect.getSelectData(select);
        // Multiple values are separated by the BEL character
        String[] values = result.split(String.valueOf('\u0007'));

        if (list == null) {
            list = new StringList(1);
        }
        list.clear();

        for (int i = 0; i < values.length; i++) {
            list.add(values[i]);
        }
        return list;
    }

    //
    // Access methods for non-business object related columns.
    //
    protected static String getSelectableValue(Hashtable data, Map objectMap,
                                             String select)
            throws FrameworkException {
        return (String) data.get(select);
    }

    protected static StringList getSelectableValues(Hashtable data,
                                                  Map objectMap,
                                                  String select)
            throws FrameworkException {
        return (StringList) data.get(select);
    }

    /**
     * Returns the table data for a list of objects in XML format.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectList a <code>MapList</code> of objects
     * @param id the parent object ID
     * @param tableBeanName the name of the table bean
     * @return the table data in XML format
     * @throws java.lang.Exception if the operation fails
     */
    public synchronized Document getXML(Context context, MapList objectList,
                                        String id, String tableBeanName)
            throws Exception {
        return getXML(context, objectList, id, tableBeanName, null);
    }

    
    /**
     * Builds the XML of the table rows: one "r" element per object under
     * mxRoot/rows. When existing row elements are given, those are filled
     * instead and no new document is created.
     */
    protected Document getXML(Context context, MapList objectList, String parentOID,
            String searchString, ArrayList excludeOIDList) throws FrameworkException {
        
        Document document = null;
        // This control character stands in for the "</spn><spn>" boundaries in the fallback parse
        // below, so the joined markup can be split back into one piece per cell.
        char separator = 0x08;
        final String SEPARATOR = "\n" + separator + "";    
        SAXBuilder builder = new SAXBuilder();
        HashMap requestMap = getTableData(parentOID); 
        
        // propagates protection against XXE injection to JDOM parser
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        try {
            HashMap integrationSessionData = getRequestMap(requestMap);
            String currentLanguage = getValue(integrationSessionData,
                    "languageStr");
            
            // This message follows the session locale, while the other labels follow languageStr.
            String noAccessMessage = EnoviaResourceBundle.getProperty(context,
                            "emxFrameworkStringResource",
                            context.getSession().getLocale(),
                            "emxFramework.Access.NoAccess");
            MapList columnMapList = getColumns(requestMap);
            
            String images = (String) integrationSessionData.get("sbImages");
            HashMap imgMap;
            MapList finalMap;
            
            if(images!=null)
            {
                HashMap tempMap;
                imgMap = null;
                for (Iterator imgItr = columnMapList.iterator(); imgItr.hasNext(); ) {
                    
                    tempMap = (HashMap)imgItr.next();
                    if("Image".equalsIgnoreCase(getSetting(tempMap, "Column Type")))  {
                        
                        // HashMap.clone is shallow, so the settings map inside the clone is the
                        // same object as the image column's own settings. The put below also
                        // changes the column in columnMapList. When several Image columns exist,
                        // the last one wins.
                        imgMap = (HashMap)tempMap.clone();
                    }
                }
                
 
                // No image column is configured, so a popup, non-editable image column is made up
                // with the thumbnail format as its image size.
                if(imgMap==null)
                {
                    
                    imgMap = new HashMap();

                    HashMap settingsMap2 = new HashMap();
                    settingsMap2.put("Column Type", "Image");
                    settingsMap2.put("Target Location","popup");
                    settingsMap2.put("Editable","false");
                    settingsMap2.put("Dynamic URL","disable");
                    settingsMap2.put("BlankCell","true");
                    settingsMap2.put("Popup Modal","false");
                    settingsMap2.put("Image Size", integrationSessionData.get("thumbnailFormat"));                        

                    imgMap.put("hasAccess", "true");
                    imgMap.put("label", "Image");
                    imgMap.put("settings", settingsMap2);

                }
                else
                {
                    
                    HashMap settingsMap2 = (HashMap)imgMap.get("settings");
                    if(settingsMap2!=null)
                    {
                         settingsMap2.put("thumbnailFormat", integrationSessionData.get("thumbnailFormat"));                        
                    }
                    
                }

                
                // In image-only mode the table is reduced to this single image column.
                if("ImageOnly".equalsIgnoreCase(images))
                {

                    finalMap = new MapList();
                    finalMap.add(imgMap);
                    columnMapList = finalMap;
                }
                
                
            }
            
            boolean rootNode = false;
            Vector[] programHTMLOutputList = null;
            Vector[] imageHTMLOutputList = null;
            Vector[] fileHTMLOutputList = null;
            MapList[] objectIconList = null;
            Vector[] checkboxHTMLOutputList = null;
            Vector[] styleDisplayTextList = null;
            Vector[] styleContent = null;

            HashMap columnValuesMap = null;

            // Only the first row's "Root Node" value decides root-node handling for the whole
            // table.
            String rootNodeValue = (objectList != null && objectList.size() > 0)
                    ? (String) ((Map) objectList.get(0)).get("Root Node")
                    : null;
            rootNode = (rootNodeValue != null && "true".equalsIgnoreCase(rootNodeValue )) ? true
                    : false;

            // Without rows no column values are fetched, and every per-column output array stays
            // null.
            if (objectList != null && objectList.size() > 0) {
                columnValuesMap = getColumnValuesMap(context, columnMapList, objectList, requestMap,true); 
            }
            String freezeColumnName = ""; 
            
            // Unboxing requires integrationSessionData to hold a Boolean under "userTable". A
            // missing value throws NullPointerException here.
            if(!(Boolean)integrationSessionData.get("userTable"))
            {
                freezeColumnName = this.getValue((Map<?, ?>) integrationSessionData,
                        "freezePane");
                   }
            else
            {
                freezeColumnName = this.getValue((Map<?, ?>) integrationSessionData,
                        "customFreezePane");
            }
            
            HashMap freezeColumnMap = null;
            // Without a freeze pane name the first column is frozen, so columnMapList must not be
            // empty.
            if (freezeColumnName!=null && freezeColumnName.length()>0)
            {
                freezeColumnMap = getColumn(context, columnMapList, freezeColumnName);
            }
            else
            {
                freezeColumnMap = (HashMap) columnMapList.get(0); 
            }
            
            BusinessObjectWithSelectList businessobjectList = null;
            RelationshipWithSelectList relationshipList = null;
            if (columnValuesMap != null) {
                businessobjectList = (BusinessObjectWithSelectList) columnValuesMap
                        .get("Businessobject");
                relationshipList = (RelationshipWithSelectList) columnValuesMap
                        .get("Relationship");
                programHTMLOutputList = (Vector[]) columnValuesMap.get("Program");
                imageHTMLOutputList = (Vector[]) columnValuesMap.get("Image");
                checkboxHTMLOutputList = (Vector[] ) columnValuesMap.get("Checkbox");
                styleDisplayTextList= (Vector[]) columnValuesMap.get("StyleCell");
                fileHTMLOutputList
                        = (Vector[]) columnValuesMap.get("File");
                styleContent = (Vector[]) columnValuesMap.get("StyleColumn");
                objectIconList = (MapList[]) columnValuesMap.get("Icons");
                
            }
            
            Element mxRoot = null;
            Element rowsElement = null;
            Element thisElement = null;
            
            // A null list means a full build of a new document. Otherwise the list holds existing
            // row elements: the first one's parent becomes the rows element, and document stays
            // null, so null is returned.
            if (excludeOIDList == null) {
            // full reload
             mxRoot = new Element("mxRoot");
                document = new Document(mxRoot);
                // create the root element
            rowsElement = new Element("rows");
            mxRoot.addContent(rowsElement);
            // attach the rows Element to the mxRoot Element
            thisElement = new Element("r");
                thisElement.setAttribute("t", "" + System.currentTimeMillis());
            // "total" is the number of objects, and objectList must not be null here.
            rowsElement.setAttribute("total", Integer.toString(objectList.size())); 
            } else {
                mxRoot = (Element) excludeOIDList.get(0);
                if (mxRoot != null) rowsElement = mxRoot.getParentElement();
            }

            StringBuffer textBuffer = new StringBuffer(120);
            StringBuffer displayBuffer = new StringBuffer(120);
           
            // The column index i is used both for this list and for the per-column arrays from
            // columnValuesMap, so both must follow the same column order.
            MapList linkedColumnMapList = UITableIndentedUtil.configureForMergedCells(columnMapList, false, freezeColumnName, null);

            String isIndentedView = getValue(integrationSessionData, "isIndentedView");
            String dataStatus = (String)integrationSessionData.get("dataStatus");

            StringList displayTextList = null;
            StringList hrefList = null;
            // objectIdList is reused as the scratch list for each row's display values and cleared
            // per row, so the no-access branch starts from an empty list.
            StringList objectIdList = new StringList();
            StringList relIdList = new StringList();
            StringList directionList = new StringList();

            // policyList is reused as the state and policy value buffer to avoid a new list per
            // cell.
            StringList policyList = new StringList();  

            StringBuffer xmlSB = new StringBuffer(objectList.size() * 10);
            ArrayList<Element> spnList = new ArrayList<Element>(objectList.size());
            ArrayList<Element> rowsList = new ArrayList<Element>(objectList.size());

            for (int i = 0; i < linkedColumnMapList.size(); i++) {
                int levelCount = 1;
                HashMap map = (HashMap) linkedColumnMapList.get(i);
        
                String editAccessProgram = getSetting(map, "Edit Access Program");
                String editAccessFunction = getSetting(map, "Edit Access Function");
                StringList columnEditAccessValueList = null;
                // The edit access program is invoked once per column with the whole object list.
                // If it fails, the error is only logged and the list stays null.
                if(UIUtil.isNullOrEmpty(editAccessProgram) == false && UIUtil.isNullOrEmpty(editAccessFunction) == false){
                    try
                      {
                        HashMap settingRangeProgramMap = new HashMap();
                        settingRangeProgramMap.put("columnMap", map);
                        settingRangeProgramMap.put("requestMap", integrationSessionData);
                        settingRangeProgramMap.put("objectList", objectList);
                        columnEditAccessValueList = (StringList)JPO.invoke(context, editAccessProgram, null,editAccessFunction, JPO.packArgs(settingRangeProgramMap) ,StringList.class);
                     } catch (Exception e) {
                       System.err.println("From UITableIndented.getXML: Problem retrieving Edit Access settings from program: " + editAccessProgram + ", method: " + editAccessFunction);
                    }
                }
                
                String columnType = getSetting(map,"Column Type");
                String adminType = getSetting(map,"Admin Type");
                String fieldType = getSetting(map,"Field Type");
                String format = getSetting(map,"format");
                String overriddenType = EnoviaResourceBundle.getProperty(context,
                        "emxFramework.UIComponents.OverriddenTypeIcon.Program");
                String altExpr = getSetting(map, "Alternate OID expression");
                // An empty alternate OID expression counts as none.
                if (altExpr != null && altExpr.length() == 0) altExpr = null;
                String dynamicURL = getSetting(map,"Dynamic URL");
                boolean disableURL = (dynamicURL==null || "disable".equalsIgnoreCase(dynamicURL))? true : false;

                boolean requireFreezeAlgorithm = false;
                // HashMap.equals compares content, so this matches any column whose map is equal
                // to the freeze column's.
                if (map.equals(freezeColumnMap)) requireFreezeAlgorithm = true;
                getHRef(map);
                String firstElement = null;
                String href = "";
                
                StringList objectColumnExpressionList = getColumnTypeList(context, map);
                String columnExpr = getSelect(objectColumnExpressionList, map);
                boolean tableColumnObjectTypeExpression = false;
                boolean tableColumnObjectTNRExpression = false;
                // Every column must carry a "Column Type" setting; a null value throws here.
                if (columnType.equals("businessobject")) {
                    tableColumnObjectTNRExpression = UIExpression
                            .isTNRExpression(context, columnExpr);
 
                    tableColumnObjectTypeExpression = UIExpression
                            .isTypeExpression(context, columnExpr);
                    
                    getSetting(map, "Input Type");
                    
                } 

                // The markup buffer and its target list are collected per column and converted
                // after the row loop.
                xmlSB.setLength(0);
                spnList.clear();
                // index into the per-column program/checkbox/image/file outputs, counted per column
                int programIndex = 0;
                
                for (int rowId = 0; rowId < objectList.size(); rowId++) {
                    
                    HashMap scanBytes = new HashMap();
                    Map mapInfo = (Map) objectList.get(rowId);
                    String level = getValue(mapInfo, "level");
                    String id = getValue(mapInfo, "id");
                    String rowStyle = getValue(mapInfo, "styleRows");
                    JSONObject json = new JSONObject();
                    json.put("isRTE", false);

                    Element rowRef;
                                                   
                    // Row elements are created or fetched while the first column is processed.
                    // Every later column finds the same element here by rowId, so rowsList must
                    // outlive the column loop.
                    if (rowsList.size()>rowId) {
                          rowRef = rowsList.get(rowId);
                      } else {
                          // creates rows when rowList.size()<=rowId
                          if (excludeOIDList != null) {
                              // refresh from original document
                              rowRef = (Element)excludeOIDList.get(rowId);
                          } else {
                              // New row
                              rowRef = new Element("r");
                              rowsElement.addContent(rowRef);
                          }
                          rowsList.add(rowRef);
                          // The "t" attribute is stamped with the current time when a row is first
                          // seen.
                          rowRef.setAttribute("t", "" + System.currentTimeMillis());
                          
                          // These attributes are never changed once the row is conceived.
                          rowRef.setAttribute("o",getValue(mapInfo, "id"));
                          rowRef.setAttribute("r",getValue(mapInfo, "id[connection]"));
                          rowRef.setAttribute("d",getValue(mapInfo, "direction"));
                          String id2 = getValue(mapInfo, "id[level]");
                          if (id2!=null&& id2.length()>0) rowRef.setAttribute("id", id2);
                          
                          // Parent, pid, level and selection are written only for pending data.
                          // Only the first character of the selection is kept, so "abc" becomes
                          // "a".
                          if ("pending".equals(dataStatus)) {
                              rowRef.setAttribute("p", getValue(mapInfo, "id[parent]"));
                              String s = getValue(mapInfo, "selection");
                              String pid = getValue(mapInfo, "pid");
                              if (pid != null && pid.length()>0) rowRef.setAttribute("pid", pid);
                              if (level != null && level.length() > 0) rowRef.setAttribute("level", level);
                              if (s != null && s.length()>0) rowRef.setAttribute("s", s.substring(0, 1));
                          }
                      }
                    
                    boolean hasAccess = true;
                    // A missing or empty objReadAccess means access. Otherwise only "true", in any
                    // case, grants it: "TRUE" gives access and "yes" does not.
                    if(UIUtil.isNotNullAndNotEmpty((String)mapInfo.get("objReadAccess")))
                    {
                       hasAccess = Boolean.valueOf((String)mapInfo.get("objReadAccess")).booleanValue();
                    }
                    
                    if(hasAccess)
                    {
                           rowRef.setAttribute("ra", "t");
                    }
                    else 
                    {
                           rowRef.setAttribute("ra", "f");
                           rowRef.setAttribute("disableSelection", "true");
                           // Changing mapInfo makes the row read-only for every later column and
                           // for createRowElement.
                           mapInfo.put("RowEditable", "false");
                    }

                    String rootLabel = "";
                    boolean requireRootLabel = false;
                    boolean requireReadACLProgram = false;
                    // The root label and read ACL handling apply only to the freeze column, and
                    // only at level "0" or in a flat view.
                    if((requireFreezeAlgorithm == true) && (("0".equals(level)) || "false".equalsIgnoreCase(isIndentedView))) 
                    {
                        requireReadACLProgram = true;
                        rootLabel = getSetting(freezeColumnMap, "Root Label");
                        if(rootLabel!=null && !"".equals(rootLabel))
                        {
                            requireRootLabel = true;
                            String sImportString = UINavigatorUtil.getStringResourceFileId(context, getSetting(freezeColumnMap, "Registered Suite"));
                            String sTempString = null;
                            try
                            {
                                sTempString = EnoviaResourceBundle.getProperty(context,sImportString,new Locale(currentLanguage),rootLabel);
                            }
                            catch (Exception ex1) 
                            {
                                // A lookup failure is rethrown carrying only the exception's text.
                                throw new FrameworkException(ex1.toString());
                            }
                            
                            // Labels containing "$<" are resolved as expressions, against the
                            // row's object when it has an id.
                            if(sTempString.indexOf("$<")>=0)
                            {
                            String activeId  = getValue(mapInfo, "id");
                            if(activeId!=null && activeId.length()>0)
                            {
                                
                                sTempString = UIExpression.substituteValues(context,sTempString,activeId);
                                
                            }
                            else
                            {
                                sTempString = UIExpression.substituteValues(context,sTempString);
                            }
                            }
                            
                            rootLabel  = UIComponent.getI18nNoAccessStringValue(context, sTempString, currentLanguage);
                        }
                    } 

                    firstElement = "";
                    textBuffer.setLength(0);
                    displayBuffer.setLength(0);
                    String policyStateI18NString = "";
                    StringList displayTextFromByteArray1 = objectIdList;
                    displayTextFromByteArray1.clear();
                    HashMap modifiedColumnMap = new HashMap();
                    String nextLevelExists = "";
                    BusinessObjectWithSelect bws = null;
                    if(businessobjectList!=null)
                    {
                        bws = (BusinessObjectWithSelect)businessobjectList.elementAt(rowId);
                    }

                    // Type/name/revision columns are filled even without read access. Other cells
                    // get only the no-access message.
                    if((hasAccess) || (tableColumnObjectTNRExpression))
                    {
                        displayTextFromByteArray1 = getValues(context, objectColumnExpressionList, requireRootLabel, mapInfo, rootLabel, map, currentLanguage, columnExpr, modifiedColumnMap,requireReadACLProgram,dataStatus,columnValuesMap,rowId,i,programIndex, json);
                    }
                    else
                    {
                        displayTextFromByteArray1.add(noAccessMessage);
                    }

                    StringList subText2 = null; 
                    if (altExpr != null) {
                        subText2 = getSelectableValues(
                                bws, mapInfo, altExpr,
                                relIdList);
                        if (subText2 != null) firstElement =  (String) (subText2.firstElement());
                    }
                    StringList finalObjectIconList = getObjectIconList(context, map, mapInfo, objectIconList, rowId, i, businessobjectList);

                    boolean isMultiVal = false;
                    try
                    {
                       String val = getSetting(map, "isMultiVal");
                       if((val!=null) && !("".equalsIgnoreCase(val)))
                       {
                         isMultiVal = Boolean.valueOf(val).booleanValue();
                       }
                    }
                    catch (Exception ex)
                    {
                        // ignore 
                    }
                    // Nothing to show: both buffers stay empty from the reset at the top of the
                    // row.
                    if (displayTextFromByteArray1 == null || displayTextFromByteArray1.size() <= 0) {
                        //ignore
                    } else {
                        if(requireRootLabel)
                        {
                            textBuffer.setLength(0);
                            textBuffer.append((String) displayTextFromByteArray1
                                    .firstElement());
                            displayBuffer.setLength(0);
                            displayBuffer.append(textBuffer.toString());
                        }
                        else if ((adminType != null) && (!"".equals(adminType)))
                        {
                            displayTextList = policyList; // clear the list
                            displayTextList.clear();
                            nextLevelExists = "";
                            for (int replaceById = 0; replaceById < displayTextFromByteArray1.size(); replaceById++) {
                                String htmlLink = (String) displayTextFromByteArray1.get(replaceById);
                                if (htmlLink != null) {
                                    
                                    
                                    // Multi-value cells are joined with the literal text "0x08 ",
                                    // not with the separator character. Values a and b become
                                    // "a0x08 b"; otherwise they become "a, b".
                                    if(isMultiVal && replaceById > 0)
                                    {
                                        textBuffer.append("0x08 ");
                                        displayBuffer.append("0x08 ");
                                    }
                                    else if (replaceById > 0) {
                                        textBuffer.append(", ");
                                        displayBuffer.append(", ");
                                    }
                                    
                                    // The "#DENIED!" marker is replaced in the plain text only.
                                    // The display text is translated below.
                                    textBuffer.append(("#DENIED!".equals(htmlLink)) ? noAccessMessage : htmlLink);

                                    if (!hasAccess) {
                                        
                                    if(objectColumnExpressionList.contains("businessobject") && tableColumnObjectTypeExpression)
                                    {
                                        displayBuffer.append(UINavigatorUtil.getAdminI18NString(context, adminType, htmlLink, currentLanguage));
                                    }
                                    else 
                                    {
                                        displayBuffer.append(htmlLink);
                                    }
                                    
                                    } else if (adminType.equals("State")) {
                                    
                                    // The policy used to translate a state comes from the
                                    // alternate policy expression if it is set, otherwise from
                                    // "policy". Only its first value is used.
                                    nextLevelExists = getSetting(map, "Alternate Policy expression");
                                    if (nextLevelExists != null && nextLevelExists.length() > 0) {
                                            displayTextList = getSelectableValues(bws,
                                                    mapInfo, nextLevelExists, policyList);
                                        policyStateI18NString = UINavigatorUtil.getStateI18NString((String) displayTextList.get(0), htmlLink,
                                                currentLanguage);
                                        displayBuffer.append(policyStateI18NString);
                                    } else {
                                            displayTextList = getSelectableValues(bws,
                                                    mapInfo, "policy", policyList);
                                        policyStateI18NString = UINavigatorUtil.getStateI18NString((String) displayTextList.get(0), htmlLink,
                                                currentLanguage);
                                        displayBuffer.append(policyStateI18NString);
                                    } 
                                } else if(adminType.startsWith("attribute_"))
                                 {
                                    // Attribute admin types are translated as range values of the
                                    // attribute's schema name.
                                    String rangeI18NDisplayValue = UINavigatorUtil
                                    .getMXI18NString(
                                            htmlLink,
                                            PropertyUtil
                                                    .getSchemaProperty(
                                                            context,
                                                            adminType),
                                            currentLanguage, "Range");
                                    displayBuffer.append(rangeI18NDisplayValue);
                                } else {
                                    displayBuffer.append(UINavigatorUtil
                                            .getAdminI18NString(context, adminType, htmlLink,
                                                    currentLanguage));

                                }    
                                }
                            }
                                // With an alternate policy expression, the display text is rebuilt
                                // as alternate HTML. Each comma-separated piece gets the row's id
                                // as its link target; "A, B" gives two copies of id.
                                if (nextLevelExists == null || "".equals(nextLevelExists)) {
                                // no alternate policy expression
                            } else {

                                StringList stringList = FrameworkUtil.split(displayBuffer.toString(), ",");
                                hrefList = new StringList();
                                for (int j = 0; j < stringList.size(); j++) {
                                    hrefList.add(id);
                                }
                                // The alternate OID values take precedence over the row-id list
                                // when present.
                                if (subText2 == null || subText2.size() <= 0) {
                                    subText2 = hrefList;
                                }
                                displayBuffer.setLength(0);
                                    displayBuffer.append(getAlternateColumnHTML(context, i,
                                        map,
                                        stringList,
                                            finalObjectIconList,
                                        subText2,
                                        displayTextList,
                                        currentLanguage));
                            }
                        } else {
                             if (altExpr != null) {

                                if (!hasAccess) {
                                    textBuffer.append(noAccessMessage);
                                    displayBuffer.append(noAccessMessage);
                                } else {
                                    int j = 0;
                                    for (StringItr ItrDisplayTextFromByteArray = new StringItr(displayTextFromByteArray1); ItrDisplayTextFromByteArray
                                            .next();) {
                                        if (j > 0 && isMultiVal) {
                                            textBuffer.append("0x08 ");
                                            displayBuffer.append("0x08 ");
                                        } else if (j > 0) {
                                            textBuffer.append(", ");
                                            displayBuffer.append(", ");
                                        }
                                        j++;
                                        href = ItrDisplayTextFromByteArray.obj();
                                        textBuffer.append(("#DENIED!".equals(href)) ? noAccessMessage : href);
                                    }

                                    // The plain text keeps the joined values, while the display is
                                    // replaced by the alternate column HTML.
                                    displayBuffer.setLength(0);
                                    displayBuffer.append(getAlternateColumnHTML(context, i,
                                            map,
                                            displayTextFromByteArray1,
                                            finalObjectIconList,
                                            subText2,
                                            null,
                                            currentLanguage));

                                }
                            } else {
                                textBuffer.setLength(0);
                                for (int replaceById = 0; replaceById < displayTextFromByteArray1.size(); replaceById++) {
                                    href = (String) displayTextFromByteArray1.get(replaceById);
                                    if (href != null) {
                                        if( isMultiVal && replaceById > 0)
                                        {
                                            textBuffer.append("0x08 ");
                                        }
                                        else if (replaceById > 0) {
                                            textBuffer.append(", ");
                                        }
                                        textBuffer.append(href);
                                    }
                                }


                                displayBuffer.setLength(0);

                                if (columnType.equals("program")) {

                                    if (!hasAccess) {
                                        displayBuffer.append(noAccessMessage);

                                    }
                                    else{
                                    // Indexed by programIndex, not rowId, because rows without
                                    // access do not consume an entry.
                                    displayBuffer.append((String) ((HashMap) programHTMLOutputList[i]
                                            .get(programIndex)).get("DisplayValue"));
                                }
                                
                                } 
                                else {
                                    displayBuffer.append(textBuffer.toString());
                                }

                            }
                        }
                    }

                // For business object columns without a type/name/revision expression, a row
                // without read access shows only the no-access message, whatever was built above.
                if (!hasAccess && objectColumnExpressionList.contains("businessobject") && tableColumnObjectTNRExpression == false){
                     textBuffer.setLength(0);
                    displayBuffer.setLength(0);

                    displayBuffer.append(noAccessMessage);
                    textBuffer.append(noAccessMessage);
                }
                
                    createRowElement(context,
                                      mapInfo,
                                      rowRef,
                                      rowId,
                                      i,
                            textBuffer,
                                      displayBuffer,
                                      map,
                                      requireFreezeAlgorithm,
                            rootNode,
                                      finalObjectIconList,
                            columnEditAccessValueList,
                                      firstElement,
                                      objectColumnExpressionList,
                            displayTextFromByteArray1,
                                      columnValuesMap,
                                      integrationSessionData,
                                      searchString,
                                      isMultiVal,
                                      spnList, xmlSB, hasAccess,tableColumnObjectTNRExpression,json
                    );
    
            // increment the program index...
                // (program, checkbox, image and file columns need to do this)
    
                if(hasAccess &&  ((programHTMLOutputList[i]!=null && (objectColumnExpressionList.contains("programHTMLOutput")|| (columnType.equals("program"))))
                            || (checkboxHTMLOutputList[i] != null && (columnType.equalsIgnoreCase("checkbox")))
                            || (imageHTMLOutputList[i] != null && (columnType.equals("Image")))
                            || (fileHTMLOutputList[i]!=null && (columnType.equals("File")))))
                {
                    // Advanced only for rows with read access whose column has program, checkbox,
                    // image or file output. Entry n of that output is therefore read for the n-th
                    // such row, not for rowId n.
                    programIndex++;
                
            }
                } // for each row
    
                
                // All cells of this column are parsed in one pass. createRowElement appends each
                // cell's markup to xmlSB and its target element to spnList in the same order, so
                // parsed child n belongs to spnList entry n.
                if (spnList.size()>0)  {
                List<Element> convertedRows;
                try {
                    String s = xmlSB.toString();
                    xmlSB = new StringBuffer(UINavigatorUtil.makeWellFormedHTML(context, s));
                    Element root = builder.build(new StringReader("<root>"+xmlSB+"</root>")).getRootElement();
                        convertedRows = root.getChildren("spn");
                } catch (Exception e) {
                    // parse each spn on its own so that one bad cell does not spoil the others
                    String s = FrameworkUtil.findAndReplace(xmlSB.toString(), "</spn><spn>", String.valueOf(separator));
                    StringList xmlList = FrameworkUtil.split(s, String.valueOf(separator));
                    // Strips the outer tags so every piece is bare cell content. For example
                    // "<spn>a</spn><spn>b</spn>" becomes "a", separator, "b", which splits into
                    // "a" and "b".
                    if (xmlList.size()>0) {
                            firstElement = (String)xmlList.remove(0);
                            firstElement = FrameworkUtil.findAndReplace(firstElement, "<spn>", "");
                            xmlList.add(0, firstElement);
                            s = (String)xmlList.remove(xmlList.size()-1);
                            firstElement = FrameworkUtil.findAndReplace(s, "</spn>", "");
                            xmlList.add(xmlList.size(), firstElement);
                        }
                            convertedRows= new ArrayList<Element>();
                        for (int i2=0; i2<xmlList.size(); i2++) {
                            s = (String)xmlList.get(i2);
                            s = "<spn>"+s+"</spn>";
                            try {
                                    convertedRows.add(builder.build(new StringReader(s)).getRootElement());
                            } catch (Exception e1) {
                                    // An empty placeholder keeps convertedRows aligned with
                                    // spnList by index. The unparsable piece is decoded and added
                                    // to the original spn as plain text, and its iFH attribute is
                                    // dropped.
                                    convertedRows.add(builder.build(new StringReader("<spn/>")).getRootElement());
                                    firstElement = UIRTEUtil.htmlDecode(context,(String)xmlList.get(i2));
                                
                                Element spn = spnList.get(i2); 
                                spn.addContent(firstElement);
                                spn.removeAttribute("iFH");
                        }
                    }
                }
                    // Each parsed child is removed from its parsed parent before it is added to
                    // the original spn. JDOM refuses to add content that still has a parent.
                    for (int i2=0; i2<convertedRows.size(); i2++) {
                        Element spn = convertedRows.get(i2);
                        Element orig = spnList.get(i2);
                        Iterator items = spn.getContent().iterator();
                        while (items.hasNext()) {
                            Object o = items.next();
                            items.remove();
                            try {
                                // Text nodes fail this cast and are added by the catch instead.
                                // Content that is neither Element nor Text makes the second cast
                                // throw as well.
                                orig.addContent((Element)o);
                            } catch (Exception ex) {
                                // content that is not an Element is added as Text
                                orig.addContent((Text)o);
                            }
                        }
                    } // converting the spn elements to XML
                }
            } // for each column
        } catch (FrameworkException e)
        {
           // FrameworkException is passed on unchanged; any other exception is wrapped in one.
           e.printStackTrace();
            throw e;

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        // Null when existing row elements were refreshed instead of building a new document.
        return document;
    }


    /**
     * Returns the display values for one cell, chosen by the column's type list and Column Type
     * setting. json collects flags such as isRTE for the caller.
     */
    private StringList getValues(Context context, StringList columnTypes, boolean useDefault, Map map,
            String defaultValue, HashMap columnMap, String language, String selectExpression, HashMap extraMap,
            boolean useRootName, String extraValue, HashMap dataMap, int rowIndex, int columnIndex, int valueIndex,
            JSONObject json) throws FrameworkException {
        StringList values = new StringList();
        // result starts as the same list as values, so add() calls fill values. Branches that call
        // getSelectableValues may replace result with the list that call returns.
        StringList result = values;
        result.clear();
        String unitOfMeasure = null;
        String uomSystemSelect = null;
        String uomInputSelect = null;
        matrix.db.BusinessObjectWithSelect select = null;
        matrix.db.RelationshipWithSelectList relationshipList = null;
        matrix.db.BusinessObjectWithSelectList businessObjectList = null;
        Vector[] programVectors = null;
        Vector[] imageVectors = null;
        Vector[] fileVectors = null;
        Object placeholder = null;
        Vector[] checkboxVectors = null;
        Object placeholder1 = null;
        Object placeholder2 = null;
        String associatedWithUom = getValue(columnMap, "AssociatedWithUOM");
        String columnType = getSetting(columnMap, "Column Type");
        int index = 0;
        if (dataMap != null) {
            businessObjectList = (matrix.db.BusinessObjectWithSelectList) dataMap.get("Businessobject");
            relationshipList = (matrix.db.RelationshipWithSelectList) dataMap.get("Relationship");
            programVectors = (Vector[]) dataMap.get("Program");
            imageVectors = (Vector[]) dataMap.get("Image");
            checkboxVectors = (Vector[]) dataMap.get("Checkbox");
            Vector[] styleCellVectors = (Vector[]) dataMap.get("StyleCell");
            fileVectors = (Vector[]) dataMap.get("File");
            Vector[] styleColumnVectors = (Vector[]) dataMap.get("StyleColumn");
            MapList[] iconLists = (MapList[]) dataMap.get("Icons");
        }
        if (businessObjectList != null) {
            select = (matrix.db.BusinessObjectWithSelect) businessObjectList.elementAt(rowIndex);
        }
        // UOM formatting applies only to attribute columns flagged AssociatedWithUOM, when the
        // select is not already a UOM expression and the field is not alphanumeric.
        int isUomAttribute = "true".equalsIgnoreCase(associatedWithUom) && columnTypes.contains("attribute")
                && selectExpression.indexOf("attribute[") != -1 && !isAlphanumericField(columnMap)
                && !UOMUtil.isUOMAttributeExpression(selectExpression) ? 1 : 0;
        if (isUomAttribute != 0) {
            unitOfMeasure = PersonUtil.getUnitOfMeasure(context);
            uomSystemSelect = getValue(columnMap, "UOM System Select");
            uomInputSelect = getValue(columnMap, "UOM Input Select");
        }
        if (columnTypes.contains("businessobject")) {
            if (useDefault) {
                result.add(defaultValue);
            } else if (isUomAttribute != 0) {
                String unitSuffix = "";
                String unusedText = "";
                String unusedText1 = "";
                // The unit-system suffix is added only when a system select is configured and the
                // user's unit preference is set and is not "As Entered". A value V with suffix S
                // is shown as "V (S)".
                if (uomSystemSelect.length() > 0 && unitOfMeasure != null && !"".equals(unitOfMeasure)
                        && !"As Entered".equalsIgnoreCase(unitOfMeasure)) {
                    unitSuffix = UOMUtil.convertToI18nUnitName(
                            getSelectableValue(select, map, uomSystemSelect), language);
                }
                String selectableValue = getSelectableValue(select, map, uomInputSelect);
                if (selectableValue != null && selectableValue.trim().length() > 0) {
                    StringList splitParts = FrameworkUtil.split(selectableValue, " ");
                    String firstPart = (String) splitParts.get(0);
                    String unusedPart = (String) splitParts.get(1);
                }
                String displayValue = UOMUtil.convertToI18nUnitName(selectableValue, language);
                if (unitSuffix != null && unitSuffix.length() > 0) {
                    displayValue = displayValue + " (" + unitSuffix + ")";
                }
                result.add(displayValue);
            } else if (columnTypes.contains("textarea")) {
                String rawSelect = selectExpression;
                try {
                    String selectableValue = getSelectableValue(select, map, "type");
                    if (selectExpression.equals("description")) {
                        if (UIRTEUtil.isRTEEnabled(context, selectableValue, "description_RTE")) {
                            rawSelect = "attribute[description_RTE].value";
                            json.put("isRTE", true);
                        }
                    } else if (UIRTEUtil.isRTEEnabled(context, selectableValue,
                            UOMUtil.getAttrNameFromSelect(selectExpression))) {
                        rawSelect = getRTESelect(context, selectExpression);
                        json.put("isRTE", true);
                    }
                } catch (Exception e) {
                    // avoid any exception and fallback to normal flow of
                    // getSelectableValues.
                }
                result = getSelectableValues(select, map, rawSelect, values);
                // If the rich-text attribute has no value, the plain select is read again, so
                // objects without RTE content still show their normal text.
                if (result == null || "".equalsIgnoreCase((String) result.get(0))) {
                    result = getSelectableValues(select, map, selectExpression, values);
                }
            } else {
                result = getSelectableValues(select, map, selectExpression, values);
            }
            // An empty first value is replaced by the root object's type, name and revision when
            // useRootName is set.
            if (result != null && result.size() > 0 && "".equals((String) result.firstElement()) && useRootName && !useDefault) {
                result.clear();
                result.add(getRootTypeNameRevision(context, map, language));
            }
        } else if (columnTypes.contains("relationship")) {
            Object unusedObject = null;
            Hashtable relationshipData;
            try {
                relationshipData = ((RelationshipWithSelect) relationshipList.elementAt(rowIndex))
                        .getRelationshipData();
            } catch (Exception e) {
                relationshipData = new Hashtable();
            }
            try {
                if (useDefault) {
                    result.add(defaultValue);
                } else if (isUomAttribute != 0) {
                    String unitSuffix = "";
                    String unusedText = "";
                    String unusedText1 = "";
                    if (uomSystemSelect.length() > 0 && unitOfMeasure != null && !"".equals(unitOfMeasure)
                            && !"As Entered".equalsIgnoreCase(unitOfMeasure)) {
                        unitSuffix = UOMUtil.convertToI18nUnitName(getSelectableValue(relationshipData, map, uomSystemSelect),
                                language);
                    }
                    String selectableValue = getSelectableValue(relationshipData, map, uomInputSelect);
                    if (selectableValue != null) {
                        StringList splitParts = FrameworkUtil.split(selectableValue, " ");
                        String firstPart = (String) splitParts.get(0);
                        String unusedPart = (String) splitParts.get(1);
                    }
                    String displayValue = UOMUtil.convertToI18nUnitName(selectableValue, language);
                    if (unitSuffix != null && unitSuffix.length() > 0) {
                        displayValue = displayValue + " (" + unitSuffix + ")";
                    }
                    result.add(displayValue);
                } else {
                    result.add(getSelectableValue(relationshipData, map, selectExpression));
                }
            } catch (Exception e) {
                result = getSelectableValues(relationshipData, map, selectExpression);
            }
            if (result != null && result.size() > 0 && "".equals((String) result.firstElement()) && useRootName && !useDefault) {
                result.clear();
                result.add(getRootTypeNameRevision(context, map, language));
            }
        } else if (columnTypes.contains("programHTMLOutput") || columnType.equals("program")) {
            if (useDefault) {
                result.add(defaultValue);
            } else {
                try {
                    // Program vectors are indexed by column, then by value. "program" columns hold
                    // maps whose "ActualValue" is shown, while programHTMLOutput columns hold the
                    // value directly.
                    if (programVectors[columnIndex] != null) {
                        if (columnType.equals("program")) {
                            result.add((String) ((HashMap) programVectors[columnIndex].get(valueIndex)).get("ActualValue"));
                            if ("textarea".equals(getSetting(columnMap, "Input Type"))) {
                                String richTextEditor = getSetting(columnMap, "Rich Text Editor");
                                if (richTextEditor != null && "true".equalsIgnoreCase(richTextEditor)) {
                                    json.put("isRTE", true);
                                }
                            }
                        } else {
                            result.add((String) programVectors[columnIndex].get(valueIndex));
                        }
                    }
                } catch (Exception e) {
                    // A programHTMLOutput entry can be a StringList rather than a String. The
                    // String cast then fails, and the whole list is used as the cell's values.
                    if (columnType.equals("programHTMLOutput")) {
                        result = (StringList) programVectors[columnIndex].get(valueIndex);
                    }
                }
            }
            if (useRootName && !useDefault) {
                String firstValue = "";
                if (result != null && result.size() > 0) {
                    firstValue = (String) result.firstElement();
                }
                // The literal string "null" from a program is also treated as empty here.
                if ("".equals(firstValue) || "null".equalsIgnoreCase(firstValue)) {
                    // result can be null here after the catch above, so it is pointed back at
                    // values before the root name is added.
                    if (result == null)
                        result = values;
                    result.clear();
                    result.add(getRootTypeNameRevision(context, map, language));
                }
            }
        } else if (columnType.equalsIgnoreCase("checkbox")) {
            if (useDefault) {
                result.add(defaultValue);
            } else if (checkboxVectors[columnIndex] != null) {
                result.add((String) checkboxVectors[columnIndex].get(valueIndex));
            } else {
                result.add("");
            }
        } else if (columnType.equals("Image")) {
            if (useDefault) {
                result.add(defaultValue);
            } else {
                if (imageVectors[columnIndex] != null) {
                    result.add((String) imageVectors[columnIndex].get(valueIndex));
                } else if (imageVectors[columnIndex] == null && useRootName && !useDefault) {
                    result.add(getRootTypeNameRevision(context, map, language));
                } else {
                    result.add("");
                }
            }
        } else if (columnType.equals("File")) {
            if (useDefault) {
                result.add(defaultValue);
            } else {
                if (fileVectors[columnIndex] != null) {
                    result.add((String) fileVectors[columnIndex].get(valueIndex));
                } else if (fileVectors[columnIndex] == null && useRootName && !useDefault) {
                    result.add(getRootTypeNameRevision(context, map, language));
                } else {
                    result.add("");
                }
            }
        }
        return result;
    }

    private StringList getColumnTypeList(Context context, Map map) {
        int hasBusinessObject = 0;
        int hasRelationship = 0;
        int hasProgram = 0;
        int hasImage = 0;
        int hasFile = 0;
        int hasTextarea = 0;
        int hasAttribute = 0;
        int typeMatched = 0;
        String setting = getSetting(map, "Column Type");
        String setting1 = getSetting(map, "Field Type");
        StringList list = new StringList();
        // Only businessobject and relationship columns can also get "attribute", and only
        // businessobject columns can get "textarea". "program" and "checkbox" columns produce an
        // empty list, and getValues picks those out by the Column Type setting.
        if (!setting.equals("businessobject") && !setting.equals("relationship")) {
            if (setting.equals("programHTMLOutput")) {
                typeMatched = 1;
                list.add("programHTMLOutput");
            } else if (setting.equalsIgnoreCase("Image")) {
                typeMatched = 1;
                list.add("Image");
            } else if (setting.equals("File")) {
                typeMatched = 1;
                list.add("File");
            }
        } else {
            if (setting.equals("businessobject")) {
                typeMatched = 1;
                list.add("businessobject");
                if ("textarea".equals(getSetting(map, "Input Type"))) {
                    hasTextarea = 1;
                    list.add("textarea");
                }
            } else {
                typeMatched = 1;
                list.add("relationship");
            }
            if ("attribute".equalsIgnoreCase(setting1)) {
                typeMatched = 1;
                list.add("attribute");
            }
        }
        return list;
    }

    /**
     * Appends a "c" cell to the row element with value, edit, style and link attributes, writes
     * link or markup text to html, and returns the row element.
     */
    private Element createRowElement(Context context, Map map, Element element, int rowIndex,
            int columnIndex, StringBuffer valueBuffer, StringBuffer displayBuffer, HashMap columnMap,
            boolean isFirstPage, boolean isRootColumn, StringList indexes, StringList editFlags, String altOid,
            StringList columnTypes, StringList linkValues, HashMap dataMap, HashMap rowMap, String locale,
            boolean useList, ArrayList linkElements, StringBuffer html, boolean forceFormat, boolean forceDate,
            JSONObject json) throws MatrixException {
        new HashMap();
        String format = getSetting(columnMap, "format");
        boolean isNumeric = "numeric".equalsIgnoreCase(getSetting(columnMap, "Data Type"));
        boolean isNumberFormat = "true".equalsIgnoreCase(getSetting(columnMap, "isNF"));
        boolean isPercentFormat = "true".equalsIgnoreCase(getSetting(columnMap, "isPF"));
        int unusedFlag = 1; // not used
        MxPattern pattern = MxPattern.compile("(mailTo\\s*:|:openDynamicURLWindow)", 66);
        String languageStr = getValue(rowMap, "languageStr");
        // Dynamic URL formatting stays on unless the property is exactly "false".
        int dynamicUrlEnabled = "false".equals(EnoviaResourceBundle.getProperty(context, "emxFramework.DynamicURLEnabled")) ? 0
                : 1;
        String hRef = getHRef(columnMap);
        String altOidExpression = getSetting(columnMap, "Alternate OID expression");
        String lzMsValue = "";
        Element cell = new Element("c");
        String styleRows = getValue(map, "styleRows");
        element.addContent(cell);
        Vector[] styleCells = null;
        Vector[] styleColumns = null;
        BusinessObjectWithSelectList businessObjects = null;
        RelationshipWithSelectList relationships = null;
        String dataStatus = (String) rowMap.get("dataStatus");
        if (dataMap != null) {
            styleCells = (Vector[]) dataMap.get("StyleCell");
            styleColumns = (Vector[]) dataMap.get("StyleColumn");
            businessObjects = (BusinessObjectWithSelectList) dataMap.get("Businessobject");
            relationships = (RelationshipWithSelectList) dataMap.get("Relationship");
        }
        // The isRTE flag is set in the JSON by getValues for rich-text columns.
        // xml:space="preserve" keeps the editor's whitespace intact.
        if ((Boolean) json.get("isRTE")) {
            cell.setAttribute("rte", "true");
            cell.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);
        }
        // Marks the first row's root column on the first page.
        if (rowIndex == 0 && isFirstPage && isRootColumn) {
            cell.setAttribute("FPRootCol", "true");
        }
        String dynamicUrl = getSetting(columnMap, "Dynamic URL");
        int showDynamicUrl = 0;
        if (!"disable".equalsIgnoreCase(dynamicUrl))
            showDynamicUrl = 1;

        String altPolicyExpression = getSetting(columnMap, "Alternate Policy expression");

        // Date, numeric and user formatting run only for non-businessobject columns unless
        // forceFormat or forceDate is set.
        if (forceFormat || !columnTypes.contains("businessobject") || forceDate) {
            if ("date".equals(format)) {
                // The "date" attribute keeps the raw value, and the display text becomes the
                // localized date. If localization fails, the display is cleared and msValue is
                // left empty.
                cell.setAttribute("date", valueBuffer.toString());
                try {
                    if (valueBuffer != null && !"".equalsIgnoreCase(valueBuffer.toString()) && !"null".equalsIgnoreCase(valueBuffer.toString())) {
                        HashMap lzDate = (HashMap) getLzDate(context, valueBuffer.toString(), columnMap, rowMap, locale);
                        displayBuffer.setLength(0);
                        displayBuffer.append((String) lzDate.get("value"));
                        lzMsValue = (String) lzDate.get("msValue");
                    }
                } catch (FrameworkException e) {
                    displayBuffer.setLength(0);
                    lzMsValue = "";
                }
                cell.setAttribute("msValue", lzMsValue);
            }
            if (isNumeric) {
                String decimalFormat = UIForm.formDecimalFormat(columnMap);
                if (!"".equalsIgnoreCase(valueBuffer.toString()) && !"".equalsIgnoreCase(decimalFormat)
                        && decimalFormat != null && !decimalFormat.equals("null")) {
                    // Value and display both get the column's decimal pattern, for example
                    // "#,##0.00" turns "1234.5" into "1,234.50" in an English locale. A
                    // non-numeric value makes Double.parseDouble throw NumberFormatException.
                    String formattedNumber = new DecimalFormat(decimalFormat)
                            .format(Double.parseDouble(valueBuffer.toString()));
                    valueBuffer.setLength(0);
                    displayBuffer.setLength(0);
                    valueBuffer.append(formattedNumber);
                    displayBuffer.append(formattedNumber);
                }
            }
            if ("user".equals(format)) {
                displayBuffer.setLength(0);
                // For user columns the stored value is a user name, and the display shows that
                // user's full name.
                displayBuffer.append(PersonUtil.getFullName(context, valueBuffer.toString()));
            }
        }
        // put a safety net up for illegal data
        try {
            // Attribute text that contains characters XML forbids makes setAttribute throw
            // IllegalDataException. Each such character is then written as a numeric character
            // reference instead (for example char 1 becomes "&#1;"), and the display text is
            // replaced by the same escaped string.
            cell.setAttribute("a", valueBuffer.toString());
        } catch (IllegalDataException e) {
            String cleanText = valueBuffer.toString();
            StringBuffer cleanBuffer = new StringBuffer();
            displayBuffer.setLength(0);
            int length = cleanText.length();
            for (int charIndex = 0; charIndex < length; charIndex++) {
                char charAt = cleanText.charAt(charIndex);
                if (Verifier.isXMLCharacter(charAt)) {
                    cleanBuffer.append(cleanText.charAt(charIndex));
                } else {
                    cleanBuffer.append("&#").append(Integer.toString((int) charAt)).append(";");
                }
            }
            displayBuffer.setLength(0);
            displayBuffer.append(cleanBuffer);
            cell.setAttribute("a", cleanBuffer.toString());
        }
        if (!canCellEdit(map, columnMap, rowIndex, columnTypes, getSelect(columnTypes, columnMap), dataStatus,
                businessObjects, relationships)) {
            cell.setAttribute("editMask", "false");
        } else {
            // check if this row can be edited
            if (editFlags != null && !parseBoolean(editFlags.get(rowIndex))) {
                cell.setAttribute("editMask", "false");
            }
        }
        if (indexes != null && indexes.size() > 0) {
            // Only the first index is written to the cell.
            cell.setAttribute("i", (String) indexes.firstElement());
        }
        // The alternate OID is written only for columns that have an href.
        if (hRef != null && altOid != null && !"".equals(altOid)) {
            cell.setAttribute("altOID", altOid);
        }
        setStyleToCellElement(cell, styleCells, styleColumns, styleRows, rowIndex, columnIndex, isNumeric);
        int hasAltExpression = 0;
        if (UIUtil.isNotNullAndNotEmpty(altOidExpression) || UIUtil.isNotNullAndNotEmpty(altPolicyExpression)) {
            hasAltExpression = 1; // column defines an alternate OID or policy expression
        }
        int plainText = 1; // plainText => is the cell value just plainText??
        String rawText = displayBuffer.toString();
        // some column types should be handled as rawValue only
        if (columnTypes.contains("programHTMLOutput") || columnTypes.contains("File") || hasAltExpression != 0
                || columnTypes.contains("Image")) {
            plainText = 0;
        }
        // Collapses double-escaped ampersands so they display as a single escaped ampersand.
        String displayText = FrameworkUtil.findAndReplace(rawText, "&amp;amp;", "&amp;");
        // Embedded URLs are converted only in plain text that is non-empty, when the feature is
        // on, the column has not disabled it, and the column has no href.
        if (plainText != 0 && dynamicUrlEnabled != 0 && showDynamicUrl != 0 && displayBuffer.length() > 0
                && getHRef(columnMap).length() == 0) {
            displayText = FrameworkUtil.findAndReplace(UINavigatorUtil.formatEmbeddedURL(context, displayText, true, languageStr),
                    "&quot;", "\"");
        }
        // Text without closing tags goes straight into the cell. plainText is reset so that iFH is
        // not set.
        if (plainText != 0 && !displayText.contains("</") && !displayText.contains("/>")) {
            String suffix = "";
            String rawValue = valueBuffer.toString();
            Object placeholder = null;
            String finalText;
            // Number formatting is skipped when objReadAccess is present and not "true". With
            // useList the link values are formatted instead of the raw value.
            if (isNumberFormat && UIUtil.isNotNullAndNotEmpty(rawValue)
                    && (UIUtil.isNullOrEmpty((String) map.get("objReadAccess"))
                            || Boolean.valueOf((String) map.get("objReadAccess")))) {
                String formattedNumber;
                if (useList) {
                    formattedNumber = getFormattedNumber(context, linkValues);
                } else {
                    formattedNumber = getFormattedNumber(context, rawValue);
                }
                finalText = formattedNumber;
            } else {
                finalText = displayText.toString();
            }
            // The percent sign is added only to non-empty text.
            if (isPercentFormat && !"".equals(finalText)) {
                finalText = finalText + "%";
            }
            cell.addContent(finalText);
            plainText = 0;
        } else {
            // Markup text goes into the html buffer. Values matching mailTo or
            // openDynamicURLWindow are wrapped in mxLink, and a single value also puts its
            // symbolic-to-type text into the cell.
            MxMatcher matcher = pattern.matcher(displayText);
            if (plainText != 0 && matcher.find()) {
                linkElements.add(cell);
                String anchoredText = encodeAnchoredText(FrameworkUtil.findAndReplace(displayText, "&", "&amp;"));
                if (linkValues != null && linkValues.size() == 1) {
                    html.append("<spn><mxLink>" + anchoredText + "</mxLink></spn>");
                    cell.addContent(UINavigatorUtil.formatSymbolicToType(context, displayBuffer.toString(), languageStr));
                } else {
                    html.append("<spn><mxLink>");
                    for (int linkIndex = 0; linkIndex < linkValues.size(); linkIndex++) {
                        html.append(FrameworkUtil.findAndReplace(
                                UINavigatorUtil.formatEmbeddedURL(context, (String) linkValues.get(linkIndex), true, languageStr),
                                "&quot;", "\""));
                    }
                    html.append("</mxLink></spn>");
                }
                plainText = 0;
            } else {
                // Columns with an href are appended without HTML encoding.
                if (!UIUtil.isNullOrEmpty(getHRef(columnMap)))
                    plainText = 0;
                linkElements.add(cell);
                if (plainText != 0) {
                    html.append("<spn>" + UIRTEUtil.htmlEncode(context, displayText) + "</spn>");
                } else {
                    html.append("<spn>" + displayText + "</spn>");
                }
            }
        }
        // iFH marks cells whose html-buffer text was HTML-encoded plain text.
        if (plainText != 0) {
            cell.setAttribute("iFH", "true");
        }
        return element;
    }

    /**
     * Returns whether the cell of the given row may be edited, based on the row's editability,
     * the column's edit access mask and the attribute type of the selected value.
     *
     * @param map
     * @param columnMap
     * @param rowIndex the row being processed
     * @return true if the cell is editable
     */
    private boolean canCellEdit(Map map, Map columnMap, int rowIndex, StringList columnTypes, String select, String state,
            BusinessObjectWithSelectList businessObjects, RelationshipWithSelectList relationships) {
        boolean editable = true;
        StringList values = new StringList();
        String typeAttr = null;
        String attrValue = "";
        String rowEditable = getValue(map, "RowEditable");
        String accessMask = getSetting(columnMap, "Edit Access Mask");
        // An empty Edit Access Mask counts as no mask.
        if (accessMask != null && accessMask.length() == 0)
            accessMask = null;
        if (columnTypes.contains("attribute")) {
            // get the "type" of the attribute for the current row
            int indexOf = select.indexOf("attribute[");
            if (indexOf >= 0) {
                // Builds a select for the attribute's type name, for example
                // "attribute[Weight].value" gives "attribute[Weight].type.name".
                typeAttr = select.substring(indexOf, select.indexOf("]", indexOf) + 1) + ".type.name";
            }
        }
        BusinessObjectWithSelect selectObject = null;
        if (businessObjects != null) {
            selectObject = (BusinessObjectWithSelect) businessObjects.elementAt(rowIndex);
        }
        // Only an empty or "show" RowEditable value allows editing. Any other value disables every
        // cell in the row.
        if (rowEditable == null || "".equals(rowEditable) || "show".equalsIgnoreCase(rowEditable)) {
            if (accessMask != null) {
                // Each comma-separated access name is checked as current.access[name] on the row
                // object, for example "modify, read" checks "current.access[modify]" and
                // "current.access[read]". The first "false" makes the cell read-only and stops the
                // loop.
                StringTokenizer tokenizer = new StringTokenizer(accessMask, ",");
                StringList selectableValues;
                l1: do {
                    if (!tokenizer.hasMoreTokens()) {
                        break;
                    }
                    StringBuffer buffer = new StringBuffer(64);
                    buffer.append("current.access[");
                    buffer.append(tokenizer.nextToken().trim());
                    buffer.append("]");
                    selectableValues = getSelectableValues(businessObjects.getElement(rowIndex), map, buffer.toString(),
                            values);
                    if (selectableValues != null && "false".equalsIgnoreCase((String) selectableValues.get(0))) {
                        editable = false;
                        break l1;
                    }
                } while (true);
            }
        } else {
            editable = false;
        }
        if (columnTypes.contains("businessobject") && columnTypes.contains("attribute")) {
            attrValue = getSelectableValue(selectObject, map, typeAttr);
            // An empty type name means the attribute is not present on this row's object, so the
            // cell cannot be edited.
            if (attrValue == null || "".equals(attrValue.trim())) {
                editable = false;
            }
        }
        if (columnTypes.contains("relationship") && columnTypes.contains("attribute")) {
            Object unusedObject = null;
            try {
                attrValue = getSelectableValue(
                        ((RelationshipWithSelect) relationships.elementAt(rowIndex)).getRelationshipData(), map,
                        typeAttr);
            } catch (Exception e) {
                new Hashtable<Object, Object>();
            }
            // Pending rows stay editable even without an attribute type or a connection id.
            if ((attrValue == null || "".equals(attrValue.trim())) && !"pending".equalsIgnoreCase(state)) {
                editable = false;
            }
            // Relationship attribute cells also need a connection id to be editable.
            String connectionId = getValue(map, "id[connection]");
            if ((connectionId == null || "".equals(connectionId)) && !"pending".equalsIgnoreCase(state)) {
                editable = false;
            }
        }
        return editable;
    }


    /**
     * The business object expression wins when selectInfo names both kinds; the result is empty
     * when it names neither.
     */
    private String getSelect(StringList selectInfo, HashMap settings) {
        String strSelect = "";
        if (selectInfo.contains("businessobject"))
            strSelect = getBusinessObjectSelect(settings);
        else if (selectInfo.contains("relationship"))
            strSelect = getRelationshipSelect(settings);

        return strSelect;
    }

    /**
     * 
     * @param context Matrix Context object
     * @param settings Column settings
     * @param objectList List containing object info objects
     * @param arrAlternateList Used to determine icon images for alternate objects
     * @param nIndex current index
     * @param actualIndex index into arrAlternateList
     * @param infoList list of selected business object data
     * @return List containing object icons for the Object column
     */
    private StringList getObjectIconList(Context context, HashMap settings, Map objectList, MapList[] arrAlternateList, int nIndex, int actualIndex, BusinessObjectWithSelectList infoList)
            throws  FrameworkException {
        StringList objectIconList = new StringList();
        StringList typeNames = new StringList();

        String objectId = getValue(objectList, "id");
        String name = getValue(objectList, "name");
        StringList resultSet = new StringList();
        String strShowTypeIcon = getSetting(settings, "Show Type Icon");
        String strTypeIconProgram = getSetting(settings, "Type Icon Program");
        String strTypeIconFunction = getSetting(settings, "Type Icon Function");
        String showAlternateIcon = getSetting(settings, "Show Alternate Icon");
        boolean showAlternateIconBoolean = false;
        if ("true".equalsIgnoreCase(showAlternateIcon))
            showAlternateIconBoolean = true;
        String overriddenProgram = "";

        overriddenProgram = EnoviaResourceBundle.getProperty(context, "emxFramework.UIComponents.OverriddenTypeIcon.Program");
        boolean showTypeIconBoolean = false;
        if ("true".equalsIgnoreCase(strShowTypeIcon))
            showTypeIconBoolean = true;

        BusinessObjectWithSelect busSelect = null;
        String icon = "";
        boolean bAlternate = false;
        // Without infoList, busSelect stays null and getSelectableValue has only objectList to
        // read from.
        if (infoList != null) {
            busSelect = (BusinessObjectWithSelect) infoList.elementAt(nIndex);
        }

        objectIconList.clear();
        typeNames.clear();
        resultSet.clear();
        String selectValueType;

        if (showTypeIconBoolean) {
            // The icon program path is taken when both the program and the function are set, or
            // when the overridden icon program property is non-empty, even if the column names no
            // program.
            if (((strTypeIconProgram.length() > 0) && (strTypeIconFunction.length() > 0)) || (overriddenProgram.length() > 0)) {
                try {
                    String opIcon = null;
                    // The precomputed icons for a row are read from the map at position nIndex of
                    // the list for this column.
                    HashMap selectableMap = (HashMap) arrAlternateList[actualIndex].get(nIndex);

                    if (selectableMap != null) {
                        if (selectableMap.containsKey(objectId)) {
                            opIcon = (String) selectableMap.get(objectId);
                        }
                        // The name lookup runs after the id lookup, so when both keys exist the
                        // icon stored under the name is the one used.
                        if (selectableMap.containsKey(name)) {
                            opIcon = (String) selectableMap.get(name);
                        }
                    }

                    icon = opIcon;

                    // A precomputed icon is used as is; only when none exists is the type kept to
                    // be mapped to an icon below.
                    if (icon != null && icon.length() != 0) {
                        objectIconList.addElement("images/" + icon);
                    } else {
                        typeNames.addElement(getSelectableValue(busSelect, objectList, "type"));
                    }

                } catch (Exception e) {
                    throw new FrameworkException(e);
                }
            } else if (infoList != null) {
                typeNames.addElement(getSelectableValue(busSelect, objectList, "type"));
            }
            // Setting this lets the type names gathered above be turned into icon paths after the
            // branches.
            bAlternate = true;
        } else if (showAlternateIconBoolean) {

            // This expression is also used by getSelectableValue when a precomputed icon for an
            // alternate object is missing.
            selectValueType = getSetting(settings, "Alternate Type expression");
            if (((strTypeIconProgram.length() > 0) && (strTypeIconFunction.length() > 0)) || (overriddenProgram.length() > 0)) {
                String altOIDExpression = getSetting(settings, "Alternate OID expression");
                resultSet = getSelectableValues(busSelect, objectList, altOIDExpression, resultSet);

                if (resultSet != null && resultSet.size() > 0) {
                    // icons of the alternate objects are kept per row, keyed by the row's object id
                    HashMap map = (HashMap) ((HashMap) arrAlternateList[actualIndex].get(nIndex)).get(objectId);
                    for (Iterator localItr = resultSet.iterator(); localItr.hasNext();) {
                        String altOID = (String) localItr.next();
                        // Alternate ids with no entry in the row map add neither an icon nor a
                        // type name.
                        if (map != null && map.containsKey(altOID)) {
                            String opIcon = (String) map.get(altOID);
                            if (opIcon != null && opIcon.length() != 0) {
                                objectIconList.addElement("images/" + opIcon);
                            } else {
                                typeNames.addElement(getSelectableValue(busSelect, objectList, selectValueType));
                            }
                        }
                    }
                }
            } else {
                if (selectValueType != null) {
                    typeNames = getSelectableValues(busSelect, objectList, selectValueType, typeNames);
                }
                bAlternate = true;
            }
        }
        // Every gathered type name yields one entry, so the icon list lines up with the type
        // names: e.g. two types give two paths, with images/iconSmallDefault.gif for a type that
        // has no icon property.
        if (bAlternate) {
            if (typeNames != null && typeNames.size() > 0) {
                for (int k = 0; k < typeNames.size(); k++) {
                    String imgName = "";
                    icon = (String) typeNames.get(k);
                    String valImgName = UINavigatorUtil.getTypeIconProperty(context, icon);
                    if (valImgName != null && valImgName.length() != 0) {
                        imgName = "images/" + valImgName;
                    } else {
                        imgName = "images/iconSmallDefault.gif";
                    }
                    objectIconList.addElement(imgName);
                }
            }
        }

        return objectIconList;
    }

    /**
         * Set styles to the cell element
         * @param cellElement
         * @param styleCellVector
         * @param styleColumnVector
         * @param styleRow
         */
        private void setStyleToCellElement(Element cellElement, Vector[] styleCellVector, Vector[] styleColumnVector, String styleRow, int nCount, int nIndex, boolean alignRight) {
            // Set styleCell information to cell element
            if (styleCellVector.length != 0 && styleCellVector[nIndex] != null && styleCellVector[nIndex].size() != 0
                    && styleCellVector[nIndex].get(nCount) != null
                    && !"".equals(styleCellVector[nIndex].get(nCount).toString())) {
                String styleCell = styleCellVector[nIndex].get(nCount).toString();
                if (alignRight)
                    styleCell = styleCell + " right-align";
                cellElement.setAttribute("styleCell", styleCell);
            }
    
            // Set styleColumn information to cell element
            if (styleColumnVector.length != 0 && nIndex < styleColumnVector.length && styleColumnVector[nIndex] != null) {
                // Only the first element of a column's style vector is used, so it must hold at
                // least one element.
                String strStyleColumn = styleColumnVector[nIndex].get(0).toString();
                if (alignRight)
                    strStyleColumn = strStyleColumn + " right-align";
    
                // With alignRight the suffix is appended before this check, so the attribute is
                // set even when the column style itself is empty.
                if (!"".equals(strStyleColumn)) {
                    cellElement.setAttribute("styleColumn", strStyleColumn);
                }
    
            }
            if (!UIUtil.isNullOrEmpty(styleRow)) {
                if (alignRight)
                    styleRow = styleRow + " right-align";
                cellElement.setAttribute("styleRow", styleRow);
            }
        }

    /**
     * 
     * @param context Matrix Context object
     * @param rowID index of the table row
     * @param settings Column settings
     * @param dispList List of display values
     * @param objectIconList List of icons for the alternate objects
     * @param objectIdList List of object ids (in case of alternate objects)
     * @param pidList List of relationship ids
     * @param strLanguage language used for the no access message
     */
    private StringBuffer getAlternateColumnHTML(Context context, int rowID, HashMap settings, StringList dispList,
            StringList objectIconList, StringList objectIdList, StringList pidList, String strLanguage) {
        // build the HTML code for the table and the elements within it
        StringBuffer result = new StringBuffer();

        String showAlternateIcon = getSetting(settings, "Show Alternate Icon");
        String altOID = getSetting(settings, "Alternate OID expression");
        String altPolicy = getSetting(settings, "Alternate Policy expression");
        String href = getHRef(settings);
        String RMB = getSetting(settings, "RMB Menu");
        String noAccess = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(strLanguage),
                "emxFramework.Access.NoAccess");

        // The per-value table is built only when an alternate OID or policy expression is set;
        // otherwise the cell shows just the first display value.
        if ((altOID != null && !"".equals(altOID)) || (altPolicy != null && !"".equals(altPolicy))) {

            int index = 0;

            StringBuffer aLink = new StringBuffer();
            aLink.append("<table>");

            // for each display value...
            for (StringItr i = new StringItr(dispList); i.next();) {
                aLink.append("<tr><td>");
                String value = i.obj();
                String temp = null;
                String tempOid = null;

                // A value becomes a link only when the column has an href and the value is
                // non-empty and not exactly "#DENIED!".
                if (href.length() > 0 && value.length() > 0 && !"#DENIED!".equals(value)) {
                    String icon = null;
                    temp = encodeHTML(value);
                    tempOid = encodeJavaScript(value);

                    // Any setting other than empty or "false" shows the icon, including values
                    // such as "yes".
                    if (showAlternateIcon != null && !"".equals(showAlternateIcon) && !"false".equals(showAlternateIcon)) {
                        icon = (String) objectIconList.get(index);
                        aLink.append("<img src=\"" + icon + "\" width=\"16\" rmb = \"" + RMB + "\" rmbID =\""
                                + objectIdList.get(index) + "\" aloid='true' />");
                    }
                    aLink.append("<a aloid='true' rmb = \"" + RMB + "\" rmbID =\"" + objectIdList.get(index) + "\" href=\"javascript:link(");
                    // The link carries the row number counted from 1, e.g. rowID 0 is passed as
                    // '1'.
                    aLink.append("'" + (rowID + 1) + "',");
                    aLink.append("'" + objectIdList.get(index) + "',");
                    aLink.append("'',");
                    aLink.append("'',");
                    aLink.append("'" + tempOid + "'");
                    aLink.append(")\">").append(temp).append("</a>");
                } else {
                    // Any value that contains the denied marker, not just one equal to it, is
                    // replaced by the localized no-access text.
                    if (value.indexOf("#DENIED!") >= 0) {
                        aLink.append(noAccess);
                    } else {
                        aLink.append(encodeHTML(value));
                    }
                }
                // The index moves for every display value, linked or not, so positions in the icon
                // and id lists stay aligned with dispList.
                index++;
                aLink.append("</td></tr>");

            }
            aLink.append("</table>");
            result.append(aLink.toString());

        } else {
            result.append((Object) dispList.get(0));
        }
        return result;
    }

    /**
     * Escapes the five HTML special characters, e.g. a<b"c becomes a&lt;b&quot;c; every other
     * character is copied unchanged.
     */
    private static String encodeHTML(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String encodeJavaScript(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * This method will be invoked for updating the basic attributes, attributes and relationship attributes
     * 
     * @param context Matrix Context object
     * @param arguments HashMap containing the request parameters
     * @param objectId Id of the business object being changed
     * @param relId Id of the relationship being changed
     * @param strTimeZone the client time zone offset
     * @param sColumnsMap HashMap containing the column settings by column name
     * @param requestValuesMap HashMap containing new data for the columns being changed
     * @param strLanguage the locale
     * @throws FrameworkException if the update operation fails
     * @return String - Business object Id
     */
    public String updateTableData(Context context, HashMap arguments, String objectId, String relId, String strTimeZone, HashMap sColumnsMap, HashMap requestValuesMap,
            Locale strLanguage) throws FrameworkException {

        try {
            UIFormCommon formCommon = new UIFormCommon();

            String languageStr = getValue(arguments, "languageStr");

            // The time zone string must parse as a number; otherwise the whole update fails with a
            // FrameworkException.
            final double clientTZOffset = (new Double(strTimeZone)).doubleValue();
            PersonUtil.getPreferenceDateFormatValue(context);
            int _dateFormat;
            AttributeList newAttributeList = new AttributeList();
            BusinessObject busObject = null;
            Vector vecAttrNames = new Vector();
            AttributeList newAttributeListRel = new AttributeList();
            BusinessObject busObjectSelf = null;
            Relationship relObject = new Relationship();
            Vector vecAttrNamesRel = new Vector();
            boolean basicsFirstTime = false;

            boolean exists = false;
            // Existence is checked on a separate handle that is always closed; any error during
            // the check counts as a missing object.
            try {
                busObjectSelf = new BusinessObject(objectId);
                exists = busObjectSelf.exists(context);
            } catch (Exception ex) {
                exists = false;
            } finally {
                if (busObjectSelf != null)
                    busObjectSelf.close(context);
            }

            if (objectId != null && objectId.trim().length() > 0 && exists) {
                busObject = new BusinessObject(objectId);
                busObject.open(context);
                AttributeList objList = busObject.getAttributes(context, true).getAttributes();
                if (objList != null) {
                    for (AttributeItr appAttributeItr = new AttributeItr(objList); appAttributeItr.next();) {
                        vecAttrNames.addElement(appAttributeItr.obj().getName());
                    }
                }
            }

            // The relationship is opened only when the business object exists; otherwise
            // relationship attributes cannot be matched and such columns throw below.
            if (relId != null && !"null".equalsIgnoreCase(relId) && relId.length() > 0 && exists) {
                relObject = new Relationship(relId);
                relObject.open(context);
                AttributeList objRelList = relObject.getAttributes(context);
                if (objRelList != null) {
                    for (AttributeItr appAttributeItr = new AttributeItr(objRelList); appAttributeItr.next();) {
                        vecAttrNamesRel.addElement(appAttributeItr.obj().getName());
                    }
                }
            }
            String columnName = "";
            String newValue = "";
            Iterator i = requestValuesMap.keySet().iterator();

            HashMap basics = new HashMap();
            while (i.hasNext()) {
                columnName = (String) i.next();
                HashMap settings = (HashMap) sColumnsMap.get(columnName);
                newValue = getValue(requestValuesMap, columnName);
                // A date value in the display format is turned into the stored date format. A
                // parse failure is ignored and the raw value is kept, and any non-empty value is
                // then formatted as an input date.
                if (formCommon.isDateField(settings)) {
                    try {
                        String sFormat = getSetting(settings, "Display Format");
                        if (!sFormat.equals("")) {
                            // The display format must be an integer; a non-numeric format goes to
                            // the empty catch like any other parse failure.
                            _dateFormat = Integer.parseInt(sFormat);
                            Date date = new Date(DateUtil.getMilliseconds(context, newValue, _dateFormat, clientTZOffset, strLanguage));
                            Long timeMillis = date.getTime();
                            newValue = eMatrixDateFormat.getDateValue(context, timeMillis.toString(), strTimeZone, strLanguage);
                        }
                    } catch (Exception e) {

                    }
                    if (!"".equals(newValue)) {
                        newValue = eMatrixDateFormat.getFormattedInputDate(context, newValue, clientTZOffset, strLanguage);
                    }
                }
                // Columns with an update program are left out of the direct write here and handled
                // in the second loop.
                if (formCommon.isUpdateProgramField(settings)) {
                    continue;
                }

                if (formCommon.isBasicField(settings)) {
                    String sAttrSelect = getBusinessObjectSelect(settings);

                    // When a description_RTE attribute exists, the rich text goes to that
                    // attribute and plain text to the description basic.
                    boolean isRTE = false;
                    if (sAttrSelect.equals("description")) {
                        if (vecAttrNames.contains("description_RTE")) {
                            isRTE = true;
                        }
                    }
                    // The current basics are copied once, before the first basic column, so
                    // setBasicAttributes gets the full set with only the edited keys replaced.
                    if (!basicsFirstTime && busObject != null) {
                        basics.put("type", busObject.getTypeName());
                        basics.put("name", busObject.getName());
                        basics.put("revision", busObject.getRevision());
                        basics.put("vault", busObject.getVault());
                        basics.put("policy", busObject.getPolicy(context).getName());
                        if (!isRTE) {
                            basics.put("description", busObject.getDescription(context));
                        }
                        basics.put("owner", busObject.getOwner(context));
                    }
                    // This flag also means setBasicAttributes runs after the loop, even if no
                    // edited value was non-null.
                    basicsFirstTime = true;
                    String newObjectValue = newValue;

                    if (sAttrSelect.length() > 0 && newObjectValue != null) {
                        if (sAttrSelect.equals("type")) {
                            basics.put("type", newObjectValue);
                            basics.put("update basic", "true");
                        } else if (sAttrSelect.equals("name")) {
                            basics.put("name", newObjectValue);
                            basics.put("update basic", "true");
                        } else if (sAttrSelect.equals("revision")) {
                            basics.put("revision", newObjectValue);
                            basics.put("update basic", "true");
                        } else if (sAttrSelect.equals("type")) {
                            basics.put("type", newObjectValue);
                            basics.put("update basic", "true");
                        } else if (sAttrSelect.equals("vault")) {
                            basics.put("vault", newObjectValue);
                            basics.put("update basic", "true");
                        } else if (sAttrSelect.equals("policy")) {
                            basics.put("policy", newObjectValue);
                            basics.put("update basic", "true");
                        } else if (sAttrSelect.equals("description")) {
                            if (!isRTE) {
                                basics.put("description", newObjectValue);
                                basics.put("update description", "true");
                            } else {
                                AttributeType attribute_Type = new AttributeType("description_RTE");
                                Attribute attribute = new Attribute(attribute_Type, newValue);
                                if (attribute != null) {
                                    newAttributeList.addElement(attribute);
                                    basics.put("description", UIRTEUtil.getNonRTEString(context, newObjectValue));
                                    basics.put("update description", "true");
                                } else {
                                    throw new FrameworkException("Cannot update the attribute for : " + columnName);
                                }
                            }

                        } else if (sAttrSelect.equals("owner")) {
                            basics.put("owner", newObjectValue);
                            basics.put("update owner", "true");
                        }
                    }
                } else if (formCommon.isAttributeField(settings)) {
                    AttributeType attributetype_Attrib;
                    String strAttrName;
                    Attribute attribute_AttributeVal;
                    if (formCommon.isBusinessObjectExpressionField(settings)) {
                        strAttrName = getBusinessObjectSelect(settings);
                        strAttrName = formCommon.getAttrNameFromSelect(strAttrName);
                        // A textarea bound to an attribute that has an _RTE companion writes into
                        // the companion attribute.
                        if ("textarea".equals(getSetting(settings, "Input Type"))
                                && vecAttrNames.contains(strAttrName + "_RTE")) {
                            strAttrName = strAttrName + "_RTE";
                        }

                        attributetype_Attrib = new AttributeType(strAttrName);
                        attribute_AttributeVal = new Attribute(attributetype_Attrib, newValue);
                        // An attribute not defined on the object fails the whole update, before
                        // anything is written.
                        if (attribute_AttributeVal != null
                                && vecAttrNames.contains(strAttrName)) {
                            newAttributeList.addElement(attribute_AttributeVal);
                        } else {
                            throw new FrameworkException("Cannot update the attribute for : " + columnName);
                        }
                    } else if (formCommon.isRelationshipExpressionField(settings)) {
                        strAttrName = getRelationshipSelect(settings);
                        strAttrName = formCommon.getAttrNameFromSelect(strAttrName);
                        attributetype_Attrib = new AttributeType(strAttrName);
                        attribute_AttributeVal = new Attribute(attributetype_Attrib, newValue);
                        if (attribute_AttributeVal != null && 
                                vecAttrNamesRel.contains(strAttrName)) {
                            newAttributeListRel.addElement(attribute_AttributeVal);
                        } else {
                            throw new FrameworkException("Cannot update the attribute for : " + columnName);
                        }
                    }
                }
            }

            // Basics are applied before the attributes because setBasicAttributes returns the
            // object to use from then on, and its id is what the update programs receive.
            if (basicsFirstTime) {
                busObject = formCommon.setBasicAttributes(context, busObject, basics);
                objectId = busObject.getObjectId(context);

            }

            try {
                if (newAttributeList != null && busObject != null) {
                    busObject.setAttributes(context, newAttributeList);
                }
                if (newAttributeListRel != null) {
                    relObject.setAttributes(context, newAttributeListRel);
                }

            } catch (MatrixException e) {
                String sErrMessage = e.getMessage();
                StringBuffer sbErrorMessage = new StringBuffer();

                String sCode = "1500174";
                String sUIname = "";
                // The part of the column key after "|" is shown to the user, e.g. "Cost|Unit Cost"
                // gives "Unit Cost"; a key without "|" is shown whole.
                int haschar = columnName.indexOf("|");
                sUIname = columnName.substring(haschar + 1);
                String sMxCode = sErrMessage;
                // The server code follows "ErrorCode:", which is ten characters long, so this
                // keeps only the text after it.
                int hascode = sMxCode.indexOf("ErrorCode:");
                sMxCode = sMxCode.substring(hascode + 10);
                String userMessage = e.getMessage();
                String args[] = { newValue, sUIname };

                // Only invalid value and out-of-range codes get a localized message; any other
                // error keeps the server text.
                if (sMxCode.equals(sCode)) {
                    userMessage = MessageUtil.getMessage(context, null, "emxFramework.Attribute.Invalid.Value", args, null, strLanguage,
                            "emxFrameworkStringResource");
                } else if (sMxCode.equals("1500188")) {
                    userMessage = MessageUtil.getMessage(context, null, "emxFramework.Attribute.Invalid.RangeValue", args, null, strLanguage,
                            "emxFrameworkStringResource");
                }

                throw new FrameworkException(userMessage);
            }

            if (relObject != null) {
                relObject.update(context);
                relObject.close(context);
            }
            if (busObject != null) {
                busObject.update(context);
                busObject.close(context);
            }
            // Second pass: values are trimmed here, unlike in the direct write above.
            i = requestValuesMap.keySet().iterator();
            while (i.hasNext()) {
                columnName = (String) i.next();
                HashMap settings = (HashMap) sColumnsMap.get(columnName);
                newValue = getValue(requestValuesMap, columnName);

                if (newValue != null) {
                    newValue = newValue.trim();
                }

                String updateProgram = getSetting(settings, "Update Program");
                String updateFunction = getSetting(settings, "Update Function");

                HashMap programMap = new HashMap(3);
                HashMap paramMap = new HashMap(8);
                paramMap.put("objectId", objectId);
                paramMap.put("relId", relId);
                paramMap.put("languageStr", languageStr);
                paramMap.put("New Value", newValue);
                // The same arguments map is passed to every update program and now also carries
                // the locale.
                arguments.put("locale", strLanguage);
                programMap.put("requestMap", arguments);
                programMap.put("paramMap", paramMap);
                programMap.put("columnMap", settings);

                if ((updateProgram != null && !"".equalsIgnoreCase(updateProgram)) && (updateFunction != null && !"".equalsIgnoreCase(updateFunction))) {
                    int error = 0;
                    try {
                        // A "local:" prefix, six characters, is removed and the program is invoked
                        // in the local session instead of through the server.
                        if (updateProgram.startsWith("local:")) {
                            updateProgram = updateProgram.substring(6);
                            error = JPO.invokeLocal(context, updateProgram, null, updateFunction, JPO.packArgs(programMap));
                        } else {
                            error = JPO.invoke(context, updateProgram, null, updateFunction, JPO.packArgs(programMap));
                        }
                        // A return value of 1 is treated as a failure of the update program.
                        if (error == 1)
                        {
                            throw new MatrixException("");
                        }
                    } catch (Throwable err) {
                        String strErrMessage = "";
                        if (err.getMessage().length() > 0) {
                            strErrMessage = err.getMessage();
                            DebugUtil.debug(err.getMessage());
                        } else if ((err.getMessage().length() == 0) && (error == 0)) {
                            // When the error has no message and the program did not report
                            // failure, a generic message naming the function and program is used.
                            strErrMessage = "Unable to invoke Method : " + updateFunction + " in JPO : " + updateProgram + "<\\n>";
                        }
                        DebugUtil.debug("Unable to invoke Method : " + updateFunction + " in JPO : " + updateProgram + "<\\n>");

                        throw new FrameworkException(strErrMessage);
                    }
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e.toString());
        }

        return objectId;
    }

    /**
     * Update the table data.
     * 
     * @param context - the eMatrix Context object
     * @param document - the JDOM Document object which contains XML representation of the Indented Table data.
     * @param strTimeZone - the time zone
     * @param strLanguage - the locale
     * @param requestMap - the request parameters
     * @return HashMap
     * @exception FrameworkException
     */
    public HashMap updateIndentedTableObjects(Context context, Document document, String strTimeZone, Locale strLanguage, HashMap requestMap)
            throws FrameworkException {
        HashMap args = new HashMap();
        args.put("timeZone", strTimeZone);
        args.put("document", document);
        args.put("locale", strLanguage);
        args.put("requestMap", requestMap);
        HashMap resultsMap = new HashMap();

        try {
            resultsMap = (HashMap) JPO.invoke(context, "emxUITable", null, "updateIndentedTableObjects", JPO.packArgs(args), HashMap.class);
        } catch (Exception localException) {
            throw new FrameworkException(localException.toString());
        }
        return resultsMap;
    }

    /**
     * Builds a flat map from the requestMap children of the document root. Entries with no name or
     * named "null" are dropped, and a repeated name keeps its last value.
     */
    public static HashMap getRequestMapFromDocument(Context context, Document document) {
        HashMap requestMap = new HashMap();
        Element configElement = null;
        String name = "";
        String value = "";
        for (Iterator i = document.getRootElement().getChild("requestMap").getChildren().iterator(); i.hasNext();) {
            configElement = (Element) i.next();
            name = configElement.getAttributeValue("name");
            value = configElement.getText();
            if ((name != null) && !"null".equalsIgnoreCase(name)) {
                requestMap.put(name, value);
            }
        }
        return requestMap;
    }

    /**
     * Builds one map per column element, keyed by column name; a repeated name keeps the last
     * column. Every column element must have a settings child.
     */
    public static HashMap getColumnsMapFromDocument(Context context, Document document) {
        HashMap columnsMap = new HashMap();
        Element columnElement = null;
        String name = "";
        String label = "";
        String href = "";
        String type = "";
        for (Iterator i = document.getRootElement().getChild("columns").getChildren().iterator(); i.hasNext();) {
            HashMap columnMap = new HashMap();
            columnElement = (Element) i.next();
            name = columnElement.getAttributeValue("name");
            label = columnElement.getAttributeValue("label");
            href = columnElement.getAttributeValue("href");
            columnMap.put("name", name);
            columnMap.put("label", label);
            columnMap.put("href", href);
            type = columnElement.getAttributeValue("type");
            String expression = columnElement.getAttributeValue("expression");
            // Relationship columns store the expression under expression_relationship. Program and
            // programHTMLOutput columns always do too, because the tested literal is never null.
            // All others use expression_businessobject.
            if (type != null && "relationship".equalsIgnoreCase(type)) {
                columnMap.put("expression_relationship", expression);
            } else if (type.equals("program") || type.equals("programHTMLOutput")) {
                if ("expression_relationship" != null) {
                    columnMap.put("expression_relationship", expression);
                } else if ("expression_businessobject" != null) {
                    columnMap.put("expression_businessobject", expression);
                }
            } else {
                columnMap.put("expression_businessobject", expression);
            }
            Iterator iterator = columnElement.getChild("settings").getChildren().iterator();
            Element settingElement = null;
            String settingName = "";
            String settingValue = "";
            HashMap settingMap = new HashMap();
            while (iterator.hasNext()) {
                settingElement = (Element) iterator.next();
                settingName = settingElement.getAttributeValue("name");
                settingValue = settingElement.getText();

                settingMap.put(settingName, settingValue);
            }
            columnMap.put("settings", settingMap);
            columnsMap.put(name, columnMap);
        }
        return columnsMap;
    }

    /**
     * The argument must be an Element; any other object causes a ClassCastException.
     */
    public static HashMap getChangedColumnMapFromElement(Context context, Object document) {
        return getChangedColumnMapFromElement(context, (Element) document);
    }



    /**
     * Returns HashMap of Changed Column Fields Map
     *
     * @param context  the eMatrix <code>Context</code> object
     * @param element  An instance of JDOM Document's element holding "column" children.
     * @return a hashmap of column name to the sanitized column value.
     * @deprecated
     */
    @Deprecated
    public static HashMap getChangedColumnMapFromElement(Context context, Element element) {
    	// Keys are the "name" attributes of the "column" children, and a repeated name keeps the
    	// last value.
    	HashMap hmColumn = new HashMap();
        List lstChilds = element.getChildren("column");
        String colName = "";
        String sColVal = "";
        XSSUtil xssObj = XSSUtil.getInstance(context, null);
        Iterator iter = lstChilds.iterator();

        while (iter.hasNext()) {
            Element child = (Element) iter.next();
                 colName = child.getAttributeValue("name");
                 sColVal = child.getText();
                 // Tags are stripped from the canonicalized value, not from the raw text.
                 sColVal = xssObj.canonicalize(context, sColVal, colName);
                 sColVal = xssObj.strip_tags(context, sColVal, colName, "false");

                 hmColumn.put(colName, sColVal);

        }
        return hmColumn;
    }

    public static StringList getJSValidationFileList(Context context, String suiteKey ) throws FrameworkException {
        // Reads the validation files of the "UIFreezePane" component.
        return getJSValidationFileList(context, suiteKey , "UIFreezePane");
    }
    
    /**
     * Get the List of File Names to be included to execute callbacks.
     * @param context the eMatrix <code>Context</code> object
     * @param suiteKey the suite key used to build the property names
     * @return the relative paths of the callback files
     * @throws FrameworkException if the operation fails
     */
    public static StringList getCallBackFileList(Context context, String suiteKey ) throws FrameworkException {
        StringList fileList = new StringList();
        StringList propertyNames = new StringList();
        StringBuffer propertyNamePrefix = new StringBuffer(32);
        // For suiteKey "S" the keys looked up are "S.FullText.CallbackInclude" and
        // "eServiceSuiteS.FullText.CallbackInclude". A null or empty suiteKey returns an empty
        // list.
        if(suiteKey != null && suiteKey.length() >0){
        	// Append property name with suiteKey
            propertyNamePrefix.append(suiteKey).append(".").append("FullText.CallbackInclude");
            // add it to the list 
            propertyNames.add(propertyNamePrefix.toString());	

            // also look up the same key prefixed with "eServiceSuite"
            propertyNamePrefix.insert(0, "eServiceSuite");	
            // add it to the list
	     propertyNames.add(propertyNamePrefix.toString());
        }
        

        String property_name = "";
        String fileNames = "";
        String target = "";
        
        StringItr si = new StringItr(propertyNames);
        
        while(si.next()){        
     	   property_name = si.obj();	 
           
           // A missing or failing property is skipped silently, so one absent key does not stop
           // the other.
           try{
       	   fileNames = EnoviaResourceBundle.getProperty(context,property_name);
        	// The property value is a comma-separated list of file names; blank entries are
        	// skipped.
        	StringTokenizer strtok = new StringTokenizer(fileNames,",");

        	while(strtok.hasMoreTokens()) {
        	    String filenameToken = strtok.nextToken().trim();
        	    // The target is reset to suiteKey for each token, so the Framework override below
        	    // applies per key.
        	    target = suiteKey;

        	    if(filenameToken !=null && filenameToken.trim().length() > 0){
        		// Framework properties point to files in the Framework directory
        		if(property_name.startsWith("emxFramework") || property_name.startsWith("eServiceSuiteFramework")){
        		    // Keys starting with "emxFramework" or "eServiceSuiteFramework" resolve
        		    // against the "Framework" directory instead of the suite's.
        		    target = "Framework";
        		}

        		// registered directory of the suite
        		String relativePath = UINavigatorUtil.getRegisteredDirectory(context, target);
        		// a path starting with "../" is used as is, otherwise it is placed in the registered directory
        		if (!filenameToken.startsWith("../")) {
        		    // For example, token "cb.js" with registered directory "dir" becomes
        		    // "../dir/cb.js".
        		    filenameToken = "../" + relativePath + "/" + filenameToken;
        		}

        		fileList.add(filenameToken); 
        	    }
        	}   

           }catch(Exception e) {	                
           }               
        } //end outer while
        	
        return fileList;
    }

    /**
     * Builds a map with name, type and typeicon keys based on the object Id
     *  - injected into the map are the name (String) and the type (String)
     * @param context the eMatrix <code>Context</code> object
     * @param objectId  object Id
     * @param language The Locale to be used for i18n; <code>String</code>
     * @return HashMap a map with the name, type, and icon information for
     *         the given object
     * @throws FrameworkException if the operation fails
     */
    public static HashMap getRootNodeInfoMap(Context context, String objectId, String language) 
        throws FrameworkException
    {
        HashMap rootNodeInfoMap = new HashMap();
        String name  = "";
        String type  = "";
        String icon  = "";
   
        try
        {
            String command = ""; 
            // Values are passed as $n arguments rather than pasted into the command text. The
            // output is "name|type".
            String idNameTypeQuery = "print bus $1 select $2 $3 dump $4";
            String dumpIfc = "|";

            if (objectId != null && objectId.length() > 0)
            {
                String[] args = {objectId, "name", "type", dumpIfc};
                command = MqlUtil.mqlCommand(context, idNameTypeQuery, args); 

                // The output is split at the first "|": name is everything before it, type
                // everything after. Output without "|" makes substring throw, which surfaces as
                // FrameworkException. A null or empty objectId, or empty output, returns an empty
                // map.
                if (command != null && command.length() > 0)
                {
                    // parse the dumped information
                    int dumpIndex          = command.indexOf(dumpIfc);
            
                    //Get name 
                    name = command.substring(0, dumpIndex);
                    //Get type
                    type = command.substring(dumpIndex + 1);
                    // get the type icon path
                    icon = UINavigatorUtil.getTypeIconProperty(context, type);
                    
                    rootNodeInfoMap.put("name", name);
                    rootNodeInfoMap.put("type", type);
                    rootNodeInfoMap.put("typeIcon", icon);
                }
            }
        }
        catch (Exception e)
        {
            DebugUtil.debug("UITableIndented:getRootNodeInfoMap : " + e.toString());  
            throw new FrameworkException(e.toString());
        }        
        return rootNodeInfoMap;
    }

    /**
     * Builds a map with name, type and typeicon keys
     *  - injected into the map are the name (String) and the type (String)
     * @param context the eMatrix <code>Context</code> object
     * @param objectId  object Id
     * @param requestMap HashMap containing requestValuesMap.
     * @param columnMapList MapList -  list of column map of freeze pane (like table column). 
     * @return HashMap a map with the name, type, and icon information for
     *         the given object
     * @throws FrameworkException if the operation fails
     */
    public HashMap getRootNodeInfoMap(Context context, String objectId, HashMap requestMap, MapList columnMapList) 
        throws FrameworkException
    {
        HashMap rootNodeInfoMap = new HashMap();
        String language         = (String) requestMap.get("languageStr");
        String name             = ""; 
        String type             = "";
    	String icon             = "";
    	String columnType		= ""; //  "program", "programHTMLOutput", "relationship", "businessobject" :columnMap.get("Column Type")
    	String columnSelect		= ""; //  relationshipSelect,  businessobjectSelect
    	boolean hasBusinessObjectTnR	= false; 

        StringList strList      = new StringList();
        String sNoAccess 		= EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",context.getSession().getLocale(), "emxFramework.Access.NoAccess");
        	boolean objReadAccess = true;
    	
        try
        {
            HashMap finalColumnMap = null;
            // "userTable" must be a Boolean in requestMap, or this fails and surfaces as
            // FrameworkException. User tables name the freeze pane column under
            // "customFreezePane"; without a name, the first column is used.
            boolean isUserTable = ((Boolean) requestMap.get("userTable")).booleanValue();
            String freezePane;

            if (!isUserTable)
            {
                freezePane = getValue(requestMap, "freezePane");
            }
            else            {
                freezePane = getValue(requestMap, "customFreezePane");
            }
            // fall back to the first column when no freeze pane column is named
		if (freezePane != null && freezePane.length() > 0)
                finalColumnMap = getColumn(context, columnMapList, freezePane);
            else
                finalColumnMap = (HashMap) columnMapList.get(0);

			if (finalColumnMap == null)
			{
				String message = "ERROR - The Freeze Pane column settings map is null";
				throw new FrameworkException(message);
			}

            String rootLabel = getSetting(finalColumnMap, "Root Label");
            if(rootLabel != null &&  !"".equals(rootLabel))
            {
				//get root label from setting, i18n it
				String regFile = getSetting(finalColumnMap, "Registered Suite");
				String regPath = UINavigatorUtil.getStringResourceFileId(context, regFile);
				// Root Label is a key in the registered suite's string resource file, read in the
				// request language. "$<" expressions in it are filled from the object when an id
				// is given.
				Locale locale = new Locale(language);
				rootLabel = EnoviaResourceBundle.getProperty(context, regPath, locale, rootLabel);
				
				// substitute expressions in the label
				if ( rootLabel.indexOf("$<")>=0 )
				{
					if (objectId != null && objectId.length() > 0)
					{
						rootLabel = UIExpression.substituteValues(context, rootLabel, objectId);
					}
					else
					{
						rootLabel = UIExpression.substituteValues(context, rootLabel);
					}
				}

			    rootLabel = UIComponent.getI18nNoAccessStringValue(context, rootLabel, language);
				
            }
            else 
        	{
	            //get root label based on objectId, if it is too much work, then use name typeI18N rev
	            // based on the column Map, get the value from that column or from name-type-rev if too much work
	            MapList columnToEvaluate = new MapList(1);
	            MapList objectList = new MapList(1);
	            HashMap argumentsMap = new HashMap();

	            if (finalColumnMap != null)
	            {
	                // The column settings are copied so the evaluation works on its own map; the
	                // request map is copied the same way below.
	                HashMap aMap = new HashMap(finalColumnMap);

	                columnToEvaluate.add(aMap);
	            }

	            // a single row for the root object
	            HashMap idMap = new HashMap();
	            // A single synthetic row stands for the root. It is at level "0", is flagged "Root
	            // Node", and also carries "id".
	            idMap.put("objectId", objectId);
	            idMap.put("id", objectId); // for javascript evaluations
	            idMap.put("Root Node", "true");
	            idMap.put("level", "0");
	            objectList.add(idMap);
	            
	            argumentsMap.put("RequestMap", new HashMap(requestMap));

	            HashMap columnValues = null;
	            if(rootLabel == null || "".equals(rootLabel)) {
	                columnValues = getColumnValuesMap(context, columnToEvaluate, objectList, argumentsMap, false);
	            }
		        strList = new StringList();
		        // get the values
		        if (columnValues != null)
		        {
		            columnType = getSetting(finalColumnMap, "Column Type");	            
		            strList = new StringList();
		            
		            objReadAccess = true;
		            // Read access counts as granted when the evaluation does not report it.
		            if(UIUtil.isNotNullAndNotEmpty((String)columnValues.get("objReadAccess"))){
						objReadAccess = Boolean.valueOf((String)columnValues.get("objReadAccess")).booleanValue();
		            }
		            
		            if ("businessobject".equals(columnType)){
		                // check if it has TnR
		            	columnSelect = getBusinessObjectSelect(finalColumnMap);
		            	hasBusinessObjectTnR = UIExpression.isTNRExpression(context,columnSelect);
		            }
		            	
		            // The no-access text replaces the value only when the object is unreadable and
		            // the select is not a TNR expression.
		            if( !objReadAccess && !hasBusinessObjectTnR ) {
		            	//If no access
		            	//Return the no access message
		            	strList.add(sNoAccess);
		            } else { 	
			            if ("businessobject".equals(columnType))
	                        {
	                		    BusinessObjectWithSelectList boList = (BusinessObjectWithSelectList) columnValues.get("Businessobject");
	                            BusinessObjectWithSelect bo = boList.getElement(0);
	                            // Only one row was evaluated, so element 0 is the root.
	                            if (bo != null) strList = bo.getSelectDataList(columnSelect);
			            }
			            else if ("relationship".equals(columnType))
	                        {
			            	RelationshipWithSelectList relList = (RelationshipWithSelectList) columnValues.get("Relationship");
			                columnSelect = getRelationshipSelect(finalColumnMap);

			                Hashtable objectData = new Hashtable();

			                try
			                {
			                    RelationshipWithSelect rel = (RelationshipWithSelect) relList.elementAt(0);
			                    if (rel != null)
			                    {
                                    objectData = rel.getRelationshipData();
                                    try
                                    {
                                        // A single-valued select yields a String. A multi-valued
                                        // one fails the cast, and the StringList is taken instead.
                                        // Any other failure leaves the list empty.
                                        strList.add((String)objectData.get(columnSelect));
                                    }
                                    catch (Exception ee)
                                    {
                                        strList = (StringList)objectData.get(columnSelect);
                                    }
			                    }
			                }
			                catch (Exception e)
			                {
			                }
			            }
			            // get the value from the 'program' type
			            else if (columnType.equals("program"))
			            {
			                // Program columns return an array of vectors; the first map of the
			                // first vector holds "DisplayValue".
			                Vector[] vals = (Vector[]) columnValues.get("Program");
			                Vector someVals = vals[0];
			                Map someValMap = (Map) someVals.get(0);

			                name = (String) someValMap.get("DisplayValue");
			            }
			            // get the value from the 'programHTMLOutput' type
			            else if (columnType.equals("programHTMLOutput"))
			            {
	                		
			                Vector[] vals = (Vector[]) columnValues.get("Program");
			                Vector someVals = vals[0];

			                //since the associated program returns a HTML output in the first value of the vector, the following code gets it
	                		name = (String) someVals.get(0);
			            }
	                        }
	                        
	                        // The first select value becomes the name. For program columns the
	                        // list stays empty, so name keeps the program value.
	                        if ( strList != null && strList.size() > 0 )
                        {
                                name = (String)strList.get(0);
                        }
            	}


				// determine if the object is a business object or other type
				if (isObjectBased(context, requestMap, objectId)) {
					// get the name, type, and i18ntyperev
					DomainObject domObject   = DomainObject.newInstance(context, objectId);				

					// we have the name, type, and revision required to display this, if needed
					if ( (name == null || name.length()<=0 )&& ( rootLabel==null || "".equals(rootLabel) ) ) {

					        // When neither a column value nor a Root Label gave a name, the label
					        // becomes "<translated type> <name> <revision>", such as "Part P-100
					        // A".
					        StringList selectStmts = new StringList(); 
					        selectStmts.add("name");
					        selectStmts.add("type");
					        selectStmts.add("revision");
	
					        Map infoMap      = domObject.getInfo(context, selectStmts);

					        String objectName = (String) infoMap.get("name");
					        type      = (String) infoMap.get("type");
					        if ( type != null ){
					                type = UINavigatorUtil.getAdminI18NString(context, "Type", type, language);	
					        }
					        String revision  = (String) infoMap.get("revision");
	
					        name = type + " " + objectName + " " + revision;
	
					        if (columnMapList!=null && columnMapList.size() > 0) {
				                    // The label is also written into the first column's "Root
				                    // Label" setting, which changes the caller's columnMapList.
				                    HashMap aMap = (HashMap) columnMapList.get(0);
	
					            // just for the display name
							    modifySetting(aMap, "Root Label", name);
	
					        }
	
					        if (type == null || type.length() <= 0) {
					                // The icon is set only on this path, when the translated type
					                // came back empty.
					                type = UINavigatorUtil.getAdminI18NString(context, "Type", domObject.getInfo(context, "type"), language);	
							    
							    // find the icon that represents the 'type' of the object
							    icon = UINavigatorUtil.getTypeIconProperty(context, type);
					        }
					    }
					}
            } // end else

            // A Root Label always takes precedence over the computed name.
            if (rootLabel != null && !"".equals(rootLabel))
            {
                rootNodeInfoMap.put("name", rootLabel);
            }
			else
            {
                rootNodeInfoMap.put("name", name);
            }


            rootNodeInfoMap.put("type", type);
            rootNodeInfoMap.put("typeIcon",                  icon);
        }
        catch (Exception e)
        {
            DebugUtil.debug("UITableIndented:getRootNodeInfoMap : " + e.toString());
            throw new FrameworkException(e.toString());
        }
        return rootNodeInfoMap;
    }

    /**
     * Process the filter info for program name for this table
     * @param context the eMatrix <code>Context</code> object
     * @param val At runtime filter could be the whole name of the object or multiple object names separated by ","
     * At configuration filter could be a resource bundle key which will be resolved into real object names
     * @param adminType one of the following types Program, Table
     * @param fillMap whether the filter settings map is filled
     * @param filterSettings map of filter label to filter name
     * @param language the language that is being represented or used.
     * @return String A list of valid filter id's
     * @throws MatrixException if the operation fails
     * @throws FrameworkException if the operation fails
     */
    public String processFilterParam(Context context,
                        String val,
                        String adminType,
                        boolean fillMap,
                        TreeMap filterSettings,
                        String language)
        throws MatrixException, FrameworkException

    {
        StringBuffer returnString   = new StringBuffer(100);
        String filterID             = "";

        // check to see if this is a null or empty filter string
        if (val == null ||
            val.length() == 0 ||
            val.equalsIgnoreCase("all") ||
            val.equalsIgnoreCase("*"))
        {
            // With fillMap, every admin object of adminType is listed and entered as label to
            // name. The TreeMap keeps labels sorted, and a repeated label keeps the last name.
            // Either way an empty, "all" or "*" filter returns "*".
            if (fillMap)
            {
                String commandResponse = "";
                try
                {
                    String[] objectArray = {adminType, "name", "|"};
                    commandResponse      = MqlUtil.mqlCommand(context, "list $1 select $2 dump $3", objectArray);
                }
                catch (Throwable e)
                {
                    throw new MatrixException(e.getMessage());
                }
                
                // Only the name is selected, so each line of the dump is one name.
                BufferedReader br = new BufferedReader(new StringReader(commandResponse));
                String objName    = "";

                try
                {
                    while ((objName = br.readLine()) != null)
                    {
                        filterSettings.put(getFiterAdminLabel(context, objName, adminType, language), objName);
                    }
                }
                catch (Throwable e)
                {
                    throw new MatrixException(e.getMessage());
                }
            }

            return "*";
        }


        // are there any special filter type tokens in the value
        if (val != null && val.indexOf(adminType.toLowerCase() + "_") == -1)
        {
            // A value without the "<adminType in lower case>_" marker, such as "program_" for
            // "Program", is taken as a resource key. If the lookup fails, val is used unchanged.
            try
            {
                val                  = EnoviaResourceBundle.getProperty(context, val);
            }
            catch (Exception e1)
            {
            }
        }

        if (val != null)
        {
            // this can be a comma delimited string of multiple filters or a single filter id
            if (val.indexOf(",") > 0)
            {
                // Only a comma after the first character selects the list form. Each trimmed token
                // is resolved and the results are joined again with ",", and filterSettings is
                // filled here only with fillMap.
                StringTokenizer multiFilters = new StringTokenizer(val, ",");

                while (multiFilters.hasMoreTokens())
                {
                    filterID = multiFilters.nextToken().trim();
                    filterID = getFiterAdminName(context, filterID, adminType, language);
                    
                    if (fillMap)
                    {
                        filterSettings.put(getFiterAdminLabel(context, filterID, adminType, language), filterID);
                    }
                    
                    returnString.append(filterID);

                    if (multiFilters.hasMoreTokens())
                    {
                        returnString.append(",");
                    }
                }
            }
            else
            {
                // single or just one passed in
                if (val.indexOf(adminType.toLowerCase() + "_") >= 0)
                {
                    // Only marked symbolic names are resolved, and an empty result throws.
                    val = getFiterAdminName(context, val, adminType, language);

                    if (val == null || val.length() == 0)
                    {
                        throw new FrameworkException(val + " is an invalid " + adminType);
                    }
                }
                // The single-filter form always adds name to name to filterSettings, regardless of
                // fillMap.
                filterSettings.put(val, val); // ID to Preserve
                returnString.append(val);
               
            }
        }

        return returnString.toString();
    }


    /**
     * find the id or name of the filter for this table
     * Admin types can be Programs or Tables
     * @param context the eMatrix <code>Context</code> object
     * @param val the filter name or a symbolic name to be resolved
     * @param adminType one of the following types Program, Table
     * @param language  the eMatrix StringResourceBundle
     * @return String the resolved filter name
     * @throws MatrixException if the operation fails
     */
    public String getFiterAdminName(Context context,  String val, String adminType, String language) 
        throws MatrixException
    {
        String schemaName = null;

        if (val != null && val.indexOf(adminType.toLowerCase() + "_") >= 0)
        {
            // Only names carrying the "<adminType in lower case>_" marker are looked up as schema
            // properties. A null result keeps the original value.
            schemaName = PropertyUtil.getSchemaProperty(context, val);

            if (schemaName != null)
            {
                val = schemaName;
            }
        }
        return val;
    }

    /**
     * find the label information for this filter
     * Admin types can be Programs or Tables
     * @param context the eMatrix <code>Context</code> object
     * @param val the filter name
     * @param adminType one of the following types Program, Table
     * @param language  the eMatrix StringResourceBundle
     * @return String The label associated to the filter
     * @throws MatrixException if the operation fails
     */
    public String getFiterAdminLabel(Context context, String val, String adminType, String language) 
        throws MatrixException
    {
        String adminNameval = null;
        
        adminNameval = UINavigatorUtil.getAdminI18NString(adminType, val, language);

        // With no translated label, the raw name serves as the label.
        if (adminNameval == null)
        {
            adminNameval = val;
        }

        return adminNameval;
    }

    /**
     * Get a list of objects from the XML Document and return it in a MapList
     *
     * @param context the eMatrix <code>Context</code> object
     * @param doc The XML document
     * @exception FrameworkException if the operation fails
     */
    public MapList getObjectList(Context context, Document doc)
        throws FrameworkException 
    {
        MapList objectList = new MapList();
        // Only the first "IdList" under the root is read, and a document without one throws
        // IndexOutOfBoundsException. Each "Id" gives "o" as id and "r" as id[connection], and a
        // missing attribute is stored as null.
        Element cc = (Element) doc.getRootElement().getChildren("IdList").get(0);
        List ids = cc.getChildren("Id");

        Iterator i = ids.iterator();

        while (i.hasNext())
        {
            Element id = (Element) i.next();
            String objectId = id.getAttributeValue("o");
            String relId = id.getAttributeValue("r");
            //utility map to hold the key/value pairs
            HashMap objMap = new HashMap();

            objMap.put("id", objectId);
            objMap.put("id[connection]", relId);
            objectList.add(objMap);
        }
        return objectList;
    }

    // ----------------------------------------------------------------
    // Private Helper Util Methods
    // ----------------------------------------------------------------
    
    /**
     * Construct a string using the typeI18n name and revision values for the
     * root node of the given object, and return the form it into a string
     * like:
     *     "Document Assembly RevA"
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectMap map holding the "id" of the root object
     * @param language the eMatrix StringResourceBundle
     */
    private String getRootTypeNameRevision(Context context, Map objectMap, String language)
    {
        String idRootNameTypeRev  = ""; // used in the 'title'
        
        try
        {
            // based on the 'id', get the name, revision and typei18n string
            StringList objectSelects = new StringList();
            objectSelects.add("name");
            objectSelects.add("type");
            objectSelects.add("revision");
            DomainObject rootObject = new DomainObject(getValue(objectMap, "id"));
            Map objectData = rootObject.getInfo(context, objectSelects);
            String sName = getValue(objectData, "name");
            String sType = getValue(objectData, "type");
            String i18nType = UINavigatorUtil.getAdminI18NString("Type",sType, language);
            String sRev = getValue(objectData, "revision");

            // Returns "" unless name, translated type and revision are all non-empty, and any
            // failure also yields "".
            if (sName.length() > 0 && i18nType.length() > 0 && sRev.length() > 0)
            {
                // 'i18nnow' the type
                i18nType = i18nNow.getBasicI18NString(i18nType, language);
                idRootNameTypeRev = i18nType + " " + sName + " " + sRev;
            }

        }
        catch (Exception e)
        {
            idRootNameTypeRev = "";
        }
        return idRootNameTypeRev;
    }
    

    /**
     * This is a helper method To
     * determine if the current request is for 'indented' or for
     * 'flat' processing.
     *
     * - if there is a 'expand' program present, use the indented view to
     *   construct the table, otherwise, go with the default OOTB table
     *
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap   A HashMap containing the table data
     * @exception FrameworkException if the operation fails
     */
    public static boolean isIndentedView(Context context, HashMap paramMap)
        throws FrameworkException
    {
        String programValue               = getValue(paramMap, "program");
        String inquiryValue               = getValue(paramMap, "inquiry");

        String expandProgram        = getValue(paramMap, "expandProgram");
        String expandProgramMenu    = getValue(paramMap, "expandProgramMenu");
        String relationship         = getValue(paramMap, "relationship");

        // with no program and no inquiry the table is hierarchical
        if (("".equals(programValue) && ("".equals(inquiryValue))))
        {
            // With neither a program nor an inquiry, the table is treated as indented.
            return true;
        }

        // an expand program, expand menu or relationship makes the table indented
        if (   !"".equals(expandProgram)
            || !"".equals(expandProgramMenu)
            || !"".equals(relationship))
        {
                // Otherwise an expand program, an expand menu or a relationship still makes it
                // indented.
                return true;
        }

        return false;
    }

    /**
     * This is a helper method to determine if the root rows
     * of the table come from a program.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap   A HashMap containing the table data
     * @exception FrameworkException if the operation fails
     */
    private boolean isMultiRootView(Context context, HashMap paramMap)
        throws FrameworkException
    {
        String programValue               = getValue(paramMap, "program");

        // Any non-empty program makes the root rows program-driven.
        if (!"".equals(programValue))
        {
                return true;
        }

        return false;
    }

    /**
     * override this in subclass to refresh object list based on the given level id
     * @param context the eMatrix <code>Context</code> object
     * @param tableId
     * @param fullObjectList the rows to add to the table data
     * @param language  the eMatrix StringResourceBundle
     * @return xml Doc with the functions to update the client caches
     * @exception FrameworkException if the operation fails
     */
    public synchronized Document updateCacheData(Context context, String tableId, MapList fullObjectList, String language) throws FrameworkException
    {
    	// Always edit mode. This method is synchronized on the instance, but
    	// updateCacheDataWithMask is not.
    	return updateCacheDataWithMask(context, tableId, fullObjectList,  language, true);
    }
    
    
    /**
     * override this in subclass to refresh relationship data to the updated relationshipids and the respective objectIds
     * @param context the eMatrix <code>Context</code> object
     * @param tableId
     * @param rowIds
 	 * @param relationshipIds
     * @exception FrameworkException if the operation fails
     */
    public void updateCacheRelationData(Context context, String tableId, StringList rowIds, StringList relationshipIds ) throws FrameworkException
    {
        try {
            HashMap tableDataMap = getTableData(tableId);
            getRequestMap(tableDataMap);
            TreeMap indexOObjectList = (TreeMap) tableDataMap.get("IndexedObjectList");
            // rowIds and relationshipIds are paired by index. If either is null or the sizes
            // differ, nothing changes, and row ids missing from the index are skipped.
            if( rowIds != null && relationshipIds != null && relationshipIds.size() == rowIds.size() ) {
            	for(int i=0 ; i<rowIds.size() ; i++){
            		String rowId = (String)rowIds.get(i);
            		String relationshipId = (String)relationshipIds.get(i);
            		Map mapForRelId = (Map)indexOObjectList.get(rowId);
            		if(mapForRelId!=null){
            			// The index holds this same map, so updating it in place is enough.
            			mapForRelId.put("id[connection]", relationshipId);
            		}
            	}
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    

    /**
     * override this in subclass to refresh object list based on the given level id
     * @param context the eMatrix <code>Context</code> object
     * @param tableId
     * @param fullObjectList the rows to add to the table data
     * @param language  the eMatrix StringResourceBundle
     * @param isEditMode  false when the rows are to be read-only
     * @return xml Doc with the functions to update the client caches
     * @exception FrameworkException if the operation fails
     */
    public Document updateCacheDataWithMask(Context context, String tableId, MapList fullObjectList, String language, boolean isEditMode) throws FrameworkException
    {
        try {
            HashMap tableDataMap = getTableData(tableId);
            HashMap requestMap = getRequestMap(tableDataMap);
            String selection = (String)requestMap.get("selection");
            String  dataStatus = "";
            ArrayList pendingList = new ArrayList();
            
            MapList currentBatchList = new MapList();
            String lastKeepPendingLevelId = "";

            for(int z=0; z<fullObjectList.size(); z++) {

                TreeMap indexOObjectList = (TreeMap) tableDataMap.get("IndexedObjectList");

                Map object = (Map)fullObjectList.get(z);
                String id = (String)object.get("id");
                String relId = getValue(object, "id[connection]");
                String newObjectParentKey = "";
                String pid = (String)object.get("pid");
                String rowEditable = (String)object.get("RowEditable");

                
                // A pid containing "NEW|" marks a row whose parent is new in this batch. The
                // parent key is the text between the first "|" and the next "^", so "NEW|abc^1"
                // gives "abc". The row is moved under lastKeepPendingLevelId, the level id of the
                // latest earlier row in this batch whose parent id differed from that key, so such
                // rows must come after that row in fullObjectList. Every row needs a non-null pid;
                // a missing one fails here and is rethrown as FrameworkException.
                if(pid.indexOf("NEW|") != -1){
                	String parentFileDetails = (String) FrameworkUtil.split(pid, "|").get(1);
                	newObjectParentKey = (String) FrameworkUtil.split(parentFileDetails, "^").get(0);
                	pid = lastKeepPendingLevelId;	
                	getXMLByLevelID(context, tableId, pid);
	                object.put("pid", pid); //replace the pid value by correct value
                }

                Map parentMap = (Map)indexOObjectList.get(pid);
                String parentLevel = pid;
                String parentId = "";
                String level = "0";
                MapList childList  = new MapList();

                if( parentMap!=null ) {
                	parentId = (String)parentMap.get("id");
                    parentLevel = (String)parentMap.get("id[level]");
                    level = (String) parentMap.get("level");
            	    // The level is the parent's level plus one, so "2" becomes "3". A non-numeric
            	    // level throws and is rethrown as FrameworkException. A row whose pid is not
            	    // in the index keeps level "0" and is appended to the top-level ObjectList.
            	    if (level != null && level.length() > 0 ) {
            	    	int _level = Integer.parseInt(level);
            	    	level = (_level + 1) + "";
            	    }
            	    	
                	childList = (MapList)parentMap.get("children");
                	if( childList==null )
                		childList = new MapList();
                }
                // dataStatus is read again for every row, but only the value after the last row
                // chooses the XML builder below. With an empty fullObjectList it stays "" and
                // getXML gets an empty batch.
                dataStatus = (String)requestMap.get("dataStatus");

                //add or replace the old pending ones.
                String idLevel = getChildCurrentLevelId(context, id, relId, childList);
                if("".equals(idLevel) || !"pending".equalsIgnoreCase(dataStatus) ) {
                    idLevel = getNextLevelId(context, tableId, parentLevel, dataStatus, z);
                } else {
                	// an existing row is replaced while pending: drop its old entry from the index
                	indexOObjectList.remove(idLevel);
                }
                if( !newObjectParentKey.equals(parentId) ) {
                	lastKeepPendingLevelId = idLevel;
                }
                
                
                object.put("id[parent]",parentId);
                object.put("id[level]",idLevel);
                
                // store selection in the list for future use with toolbar commands
                
                object.put("selection",selection);
                object.put("level",level);
                if( parentMap!=null )
                	object.put("parentLevel",parentLevel);

            	// An explicit RowEditable of "false" is always kept. Otherwise read-only mode
            	// forces "false", and in edit mode the row's own value stays.
            	if( rowEditable!=null && ("false".equalsIgnoreCase(rowEditable)) )
                	object.put("RowEditable", "false");
                else if (!isEditMode) {
                	object.put("RowEditable", "false");
                }
                
                // Pending rows are indexed but not added to the parent's children. Their level ids
                // are collected so the returned XML covers only those rows.
                if( !"pending".equalsIgnoreCase(dataStatus) ) {
                	childList.add(object);
                } else {
                	pendingList.add(idLevel);
                }

                currentBatchList.add(object);
                if( parentMap!=null ) {
                	parentMap.put("children",childList);
                	indexOObjectList.put(parentLevel,parentMap);
                } else
                	((MapList)tableDataMap.get("ObjectList")).add(object);
                // The row is indexed under its level id after the parent's children are written
                // back, and the index is stored back into the table data.
                indexOObjectList.put(idLevel,object);
                tableDataMap.put("IndexedObjectList", indexOObjectList);
            }

            // return an xml document with the returned results 
            Document retDocument = null;
            if( "pending".equalsIgnoreCase(dataStatus) ) {            	
            	retDocument = getXMLByLevelIDs(context, tableId, pendingList, language);
            } else {
            	retDocument = getXML(context, currentBatchList, false);
            }
            return retDocument;

        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * Matches on both object id and connection id, so one object under two relationships keeps two
     * rows. The matched child is removed from childList through the iterator, and "" means no
     * match.
     */
    private String getChildCurrentLevelId(Context context, String id, String auxId, MapList childList) {
        Iterator it = childList.iterator();
        
        while(it.hasNext()) {
            Map childMap = (Map)it.next();
            String targId = getValue(childMap, "id");
            String relId = getValue(childMap, "id[connection]");
            
            if( id.equals(targId) && auxId.equals(relId) ) {
            	it.remove();            	
                return getValue(childMap, "id[level]");
            }
        }
        
        return "";
    }

    /**
     * Level ids are comma paths: child n of "0,1" is "0,1,n". The search starts at the parent's
     * child count, or at the whole index size when the parent is not indexed. It then steps past
     * ids already in the index, so with 2 children and "0,1,2" taken it returns "0,1,3".
     */
    private String getNextLevelId(Context context, String tableId, String parentLevel) throws FrameworkException {
        String nextLevel = "";
        try {
            HashMap tableDataMap = getTableData(tableId);
            TreeMap indexOObjectList = (TreeMap) tableDataMap.get("IndexedObjectList");
            Map parentMap = (Map)indexOObjectList.get(parentLevel);
            int lastIndex = 0;

            if( parentMap!=null ) {
            	MapList childList = (MapList)parentMap.get("children");
            	lastIndex = childList != null ? childList.size() : 0 ;
            } else {
            	lastIndex = indexOObjectList.size();
            }
            
            // first level id below the parent that is not yet taken
            while (true) {
                nextLevel = parentLevel + ","+ (lastIndex);
                if( indexOObjectList ==null || (!indexOObjectList.containsKey(nextLevel)) )
                	break;
                ++lastIndex;
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return nextLevel;
    }
    
    private String getNextLevelId(Context context, String tableId, String parentLevel, String status, int rowIndex) throws FrameworkException {
        String nextLevel = "";
        try {
            nextLevel = getNextLevelId(context, tableId, parentLevel);
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return nextLevel;
    }
   


    /**
     * removedPath holds ":"-separated row ids. Both the index and the row lists in the cached
     * table are changed in place.
     */
    public void removeCacheData(Context context, String tableHashcode, String removedPath) throws FrameworkException {
        try {

            StringList removedList = FrameworkUtil.split(removedPath, ":");

            HashMap tableMap = getTableData(tableHashcode);
            TreeMap oldIndexedObjects = (TreeMap) tableMap.get("IndexedObjectList");
            MapList oldObjects = (MapList) tableMap.get("ObjectList");

            Map obj = null;
            MapList children = null;
            Map parentObject = null;
            for (int i = 0; i < removedList.size(); i++) {
                String rowId = (String) removedList.get(i);
                obj = (Map) oldIndexedObjects.get(removedList.get(i));
                // Row ids are comma paths, so the parent is the prefix before the last comma
                // ("0,2,5" gives "0,2"). An id with no comma makes substring throw, and that
                // surfaces as a FrameworkException.
                String parentId = rowId.substring(0, rowId.lastIndexOf(","));
                parentObject = (Map) oldIndexedObjects.get(parentId);
                children = null;

                // A parent found in the index only loses this row from its children. A row whose
                // parent is not indexed, including one already removed earlier in this loop, is
                // taken out of the top-level ObjectList instead.
                if (parentObject != null) {
                    children = (MapList) parentObject.get("children");
                }

                else {
                    if ((obj != null) && oldObjects.contains(obj)) {
                        oldIndexedObjects.remove(removedList.get(i));

                        tableMap.put("IndexedObjectList", oldIndexedObjects);

                        // Removal goes by Map equality, so the first entry with equal content is
                        // the one removed.
                        int index = oldObjects.indexOf(obj);
                        oldObjects.remove(index);

                        tableMap.put("ObjectList", oldObjects);
                    }
                }

                // The row leaves the index only when its parent has a children list. If that list
                // is missing, the index entry stays.
                if ((children != null) && (obj != null)) {
                    if (children.contains(obj)) {
                        children.remove(children.indexOf(obj));
                        parentObject.put("children", children);
                    }
                    oldIndexedObjects.remove(removedList.get(i));
                    oldIndexedObjects.put(parentId, parentObject);
                    tableMap.put("IndexedObjectList", oldIndexedObjects);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    protected String showExpandFilter(Context context, HashMap programMap) throws FrameworkException {

        String showExpandFilterMenu = "false";

        try {
            // We show the Expand Filter Menu only if the Filter Menu has at least one
            // command.

            String expandLevelFilterMenu = getValue(programMap, "expandLevelFilterMenu");
            String expandLevelFilter = getValue(programMap, "expandLevelFilter");

            String languageStr = getValue(programMap, "languageStr");
            // If no menu defined use the default framework ExpandFilter Menu.
            if ((expandLevelFilterMenu == null) || "".equals(expandLevelFilterMenu) || "null".equalsIgnoreCase(expandLevelFilterMenu)) {
                expandLevelFilterMenu = "AEFFreezePaneExpandLevelFilter";
            }
            // Any case of "false" turns the filter off without loading the menu.
            if (!"false".equalsIgnoreCase(expandLevelFilter)) {
                Vector Assignments = PersonUtil.getAssignments(context);
                HashMap filterMenu = UIToolbar.getToolbar(context, expandLevelFilterMenu, Assignments, getValue(programMap, "objectId"), programMap, languageStr);
                if (filterMenu != null) {
                    // The result is "true" only for a menu with at least one child command.
                    if (UIToolbar.isMenu(filterMenu)) {
                        MapList subMenu = UIToolbar.getChildren(filterMenu);
                        if (subMenu != null && subMenu.size() > 0) {
                            showExpandFilterMenu = "true";
                        }
                    }
                }
            }
        } catch (Exception e) {
            showExpandFilterMenu = "false";
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return showExpandFilterMenu;
    }

    public MapList editTableRows(Context context, HashMap paramMap, String parentObjectId, MapList rowList, HashMap tableData,
            String tableHashcode, Locale locale) throws FrameworkException {

        HashMap map = null;
        MapList returnTableRows = new MapList();
        String oldDelimiter = " ";
        String newDelimiter = "";

        try {

            for (int i = 0; i < rowList.size(); i++) {

                HashMap relMap = (HashMap) rowList.get(i);
                String oid = (String) relMap.get("childObjectId");
                String relid = (String) relMap.get("relId");
                String rowid = (String) relMap.get("rowId");
                String relType = (String) relMap.get("relType");
                String editType = (String) relMap.get("markup");
                String syncDir = (String) relMap.get("syncDir");
                HashMap columnMap = (HashMap) relMap.get("columns");

                String rel = null;

                // A missing relType leaves rel null for the connect call.
                if (relType != null) {
                    rel = PropertyUtil.getSchemaProperty(context, relType);
                }

                // Only "add", "cut" and "resequence" markups act. Other rows are skipped. Rows run
                // in order, and changes already made for earlier rows are not undone here when a
                // later row fails.
                if ("add".equals(editType)) {

                    DomainObject childObj = DomainObject.newInstance(context);
                    DomainObject parentObj = DomainObject.newInstance(context);

                    parentObj.setId(parentObjectId);
                    childObj.setId(oid);

                    DomainRelationship newRel = DomainRelationship.connect(context, parentObj, rel, childObj);

                    // put the new object changes into the existing cache
                    updateTableData(context, paramMap, oid, newRel.toString(), tableHashcode, tableData, columnMap, locale);

                    HashMap objMap = new HashMap();

                    objMap.put("oid", oid);
                    objMap.put("rowId", rowid);
                    objMap.put("pid", parentObj.getId());
                    objMap.put("relid", newRel.toString());
                    objMap.put("markup", editType);
                    objMap.put("syncDir", syncDir);
                    objMap.put("columns", columnMap);

                    returnTableRows.add(objMap);

                }

                else if ("cut".equals(editType)) {
                    map = new HashMap();
                    // disconnect the relationship
                    DomainRelationship.disconnect(context, relid);

                    HashMap objMap = new HashMap();
                    objMap.put("oid", oid);
                    objMap.put("relid", relid);
                    objMap.put("rowId", rowid);
                    objMap.put("markup", editType);

                    returnTableRows.add(objMap);

                }

                else if ("resequence".equals(editType)) {

                    DomainObject childObj = DomainObject.newInstance(context);
                    DomainObject parentObj = DomainObject.newInstance(context);

                    parentObj.setId(parentObjectId);
                    childObj.setId(oid);

                    DomainRelationship newRel = DomainRelationship.connect(context, parentObj, rel, childObj);
                }
            }

        } catch (Exception e) {

            String status = "Exception Raised";

            HashMap returnMap = new HashMap();
            returnMap.put("status", "error");
            returnMap.put("items", null);
            returnMap.put("message", e.getMessage());

            returnTableRows.add(returnMap);

            String message = "";
            throw new FrameworkException(e.toString());
        }

        return returnTableRows;

    }

    /**
     * The argument must be an Element, or the cast throws.
     */
    public static MapList getChangedRowsMapFromElement(Context context, Object documentObj) {
        return getChangedRowsMapFromElement(context, (Element) documentObj);
    }

    @Deprecated
    public static MapList getChangedRowsMapFromElement(Context context, Element changedRows) {

        MapList returnList = new MapList();
        MapList columnsList = new MapList();

        Iterator objectItr = changedRows.getChildren("object").iterator();
        // Char 160 is a non-breaking space. Column text has it turned back into a plain space
        // before the value is stored.
        String oldDelimiter = Character.toString((char) 160);
        String newDelimiter = " ";

        while (objectItr.hasNext()) {
            Element objectEle = (Element) objectItr.next();
            String oid = objectEle.getAttributeValue("objectId");
            String relid = objectEle.getAttributeValue("relId");
            String rowid = objectEle.getAttributeValue("rowId");
            String relType = objectEle.getAttributeValue("relType");
            String editType = objectEle.getAttributeValue("markup");
            String syncDir = objectEle.getAttributeValue("syncDir");
            HashMap relMap = new HashMap();
            relMap.put("childObjectId", oid);
            relMap.put("rowId", rowid);
            relMap.put("relId", relid);
            relMap.put("relType", relType);
            relMap.put("markup", editType);
            relMap.put("syncDir", syncDir);
            // The object id is kept under both childObjectId and oid. editTableRows reads
            // childObjectId.
            relMap.put("oid", oid);

            // Params are read as param1, param2 and so on up to param99, stopping at the first
            // gap. With param1, param2 and param4, only the first two are copied.
            for (int i = 1; i < 100; i++) {

                com.calnera.jdom.Attribute paramAttribute = objectEle.getAttribute("param" + i);

                if (paramAttribute == null) {
                    break;
                }
                relMap.put("param" + i, paramAttribute.getValue());
            }

            Iterator columnItr = objectEle.getChildren("column").iterator();
            HashMap columnsMap = new HashMap();

            while (columnItr.hasNext()) {

                Element columnEle = (Element) columnItr.next();
                String attrValue = columnEle.getText();
                attrValue = FrameworkUtil.findAndReplace(attrValue, oldDelimiter, newDelimiter);
                columnsMap.put(columnEle.getAttributeValue("name"), attrValue);
            }
            relMap.put("columns", columnsMap);

            returnList.add(relMap);
        }

        return returnList;
    }

    public MapList createChildList(Context context, String jpoName, String objectIdPairs, String parentId) throws FrameworkException {
        MapList mapList = new MapList();
        try {
            boolean isRowEditable = false;
            mapList = createChildList(context, jpoName, objectIdPairs, parentId, isRowEditable);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return mapList;
    }

    public MapList createChildList(Context context, String jpoName, String objectIdPairs, String parentId, boolean isRowEditable)
            throws FrameworkException {

        MapList objectList = new MapList();

        try {
            if ((jpoName != null) && (objectIdPairs != null)) {
                StringList jpoNameList = FrameworkUtil.split(jpoName, ":");
                StringList objectIdList = FrameworkUtil.split(objectIdPairs, "~");

                for (int i = 0; i < jpoNameList.size(); i++) {

                    StringList threePair = FrameworkUtil.split((String) objectIdList.get(i), "|");

                    StringList idList = null;
                    StringList idConnectionList = null;
                    StringList directionList = null;

                    try {
                        idList = FrameworkUtil.split((String) threePair.get(0), ":");
                        idConnectionList = FrameworkUtil.split((String) threePair.get(1), ":");
                        directionList = FrameworkUtil.split((String) threePair.get(2), ":");

                    } catch (ArrayIndexOutOfBoundsException e) {
                        // missing parts are ignored
                    }

                    StringList editableList = new StringList();
                    if (isRowEditable) {
                        editableList = FrameworkUtil.split((String) threePair.get(3), ":");
                    }

                    // Each group is "ids|connections|directions", plus "|editable" when rows are
                    // editable, with ":" inside each part. For example, jpoName "P1:P2" with
                    // "a:b|r1:r2|from:to~c|r3|to" gives rows a and b under P1 and row c under P2.
                    // The connection and direction lists must be at least as long as the id list.
                    for (int j = 0; j < idList.size(); j++) {

                        Map rowMap = new HashMap();
                        rowMap.put("pid", jpoNameList.get(i));
                        rowMap.put("id", idList.get(j));
                        // RowEditable is stored only for rows flagged "false". Other rows carry no
                        // key.
                        if (isRowEditable && "false".equals(editableList.get(j))) {
                            rowMap.put("RowEditable", editableList.get(j));
                        }

                        // The connection id is left blank for a pending or missing parent, or when
                        // no connection ids were sent.
                        if ((parentId == null) || "pending".equals(parentId) || (idConnectionList == null) || (idConnectionList.size() <= 0)) {
                            rowMap.put("id[connection]", "");
                        } else {
                            rowMap.put("id[connection]", idConnectionList.get(j));
                        }
                        // Direction is set only when the first direction entry is non-empty.
                        if ((directionList != null) && (directionList.size() != 0) && !"".equals(directionList.get(0))) {
                            rowMap.put("direction", directionList.get(j));
                        }

                        objectList.add(rowMap);
                    }
                }
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return objectList;
    }

    public Map createChildListForChanged(Context context, String updatedValues, HashMap tableColumns, String languageStr, Locale locale)
            throws FrameworkException {

        Map updatedObjectMap = new HashMap();

        try {
            if (updatedValues != null && !"".equals(updatedValues)) {
                // Input has the form "key=value~key=value". An entry with no "=" fails on get(1).
                // For duplicate keys the last one wins.
                StringList mapList = FrameworkUtil.split(updatedValues, "~");

                for (int i = 0; i < mapList.size(); i++) {

                    StringList mapEntry = FrameworkUtil.split((String) mapList.get(i), "=");
                    updatedObjectMap.put((String) mapEntry.get(0), (String) mapEntry.get(1));

                }
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return updatedObjectMap;
    }

    public String getFormatedDate(Context context, String inputDate, Map columnMap, String dateZone, Locale locale) throws Exception {
        // dateZone must be numeric. A bad value throws here, outside the try.
        double clientTZOffset = (new Double(dateZone)).doubleValue();
        String dateValue = inputDate;
        try {
            String fmt = (String) columnMap.get("Display Format");

            // When a Display Format is set, the value is converted to milliseconds and back to a
            // date value. Any failure keeps inputDate as it was.
            if (fmt != null && !fmt.equals("")) {
                int format = Integer.parseInt(fmt);
                long millisec = DateUtil.getMilliseconds(context, inputDate, format, clientTZOffset, locale);
                Date date = new Date(millisec);
                millisec = date.getTime();
                dateValue = eMatrixDateFormat.getDateValue(context, new Long(millisec).toString(), dateZone, locale);
            }
        } catch (Exception e) {
            // do nothing if the date is not in the supported format
        }
        // Final formatting sits outside the try, so its failures reach the caller.
        return eMatrixDateFormat.getFormattedInputDate(context, dateValue.trim(), clientTZOffset, locale);
    }

    public HashMap getDisplayValues(String displayValues) throws Exception {

        HashMap map = new HashMap();
        if (displayValues != null) {

            // The separators are the multi-character "|~|" and "|=|", so "k1|=|v1|~|k2|=|v2" gives
            // two entries. A null input gives an empty map.
            StringList mapList = FrameworkUtil.splitString(displayValues, "|~|");

            for (int i = 0; i < mapList.size(); i++) {

                StringList mapEntry = FrameworkUtil.splitString((String) mapList.get(i), "|=|");
                map.put((String) mapEntry.get(0), (String) mapEntry.get(1));
            }
        }

        return map;
    }



/**
 * This method generates CSV Data for the Indented Tables
 *  @param : Context context
 *  @param : String tableName - Name of the table used
 *  @param : String selectedIDs - "|" separated list of the selected table rows
 *  @param : String reportFormat - for example: CSV or HTML
 *  @param : int[] uniqueParentList represents the row positions at which parent label rows need to be added
 *  @param : String[] labelIdArr is the array of id-names of the unique parent list rows
 *  @param : boolean printTotal - whether the parent label rows are added
 *  @return : String consisting the data for the CSV Report
 *  @throws : Exception
 */
public String getCSVData(Context context, String tableName, String selectedIDs ,String reportFormat,int[] uniqueParentList,String[] labelIdArr, boolean printTotal) throws Exception {


		// The caller must pass uniqueParentList in ascending order and give labelIdArr two
		// entries, name then id, for each of its positions.
		HashMap tableData = getTableData(tableName);
		TreeMap indexedMap = (TreeMap)tableData.get("IndexedObjectList");
		HashMap requestValuesMap = getRequestMap(tableData);
		// Both keys are set to CSV whatever reportFormat is, but reportFormat still decides which
		// columns have a matching Display Mode.
		requestValuesMap.put("exportFormat", "CSV");
		requestValuesMap.put("reportFormat", "CSV");
		String isIndentedView      = getValue( (Map) requestValuesMap, "isIndentedView");
		String languageStr        = getValue( (Map) requestValuesMap, "languageStr");

		String passedNoAccessValue = "";
		Locale p_locale = context.getSession().getLocale();
		// The no-access text follows the session locale, while root labels and unit names use
		// languageStr.
		passedNoAccessValue  = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", p_locale, "emxFramework.Access.NoAccess");
		HashMap controlMap = getControlMap(tableData);
		// Gets the latest Objectlist corresponding to this table
		MapList localObjectList = (MapList) tableData.get("ObjectList");
		String strTimeZone = getValue( (Map) requestValuesMap, "timeZone");
		int posCount= 0;
		int ndx=0;
		// consists of list of filtered objects
		MapList totalList = new MapList();

		// StringTokenizer skips empty tokens, so "a||b" selects two rows. Rows come out in the
		// order of the ids given.
		StringTokenizer st1 = new StringTokenizer(selectedIDs,"|");

		while(st1.hasMoreTokens())
		{
		    totalList.add((Map) indexedMap.get(st1.nextToken()));
		}


		// With no selected ids the whole current object list is exported.
		if (totalList == null || totalList.size() == 0) {
			totalList = localObjectList;
		}
		MapList columns = getColumns(tableData);
		HashMap columnValuesMap = null;
		RelationshipWithSelectList relWithSelList = null;
		BusinessObjectWithSelectList objWithSelList = null;
		int rowNum = 0;
		Vector allArr[] = null;
		Vector tempVector[] = null;
			// When the object list is empty, the column value lists stay null and no row reads
			// them.
			if (localObjectList != null && localObjectList.size() > 0) {
				columnValuesMap = getColumnValuesMap(context, columns,
						totalList,tableData,true);
			}
		String freezePaneColumn = "" ;


		// user tables take the freeze pane column from the customFreezePane value
		boolean isUserTable         = ((Boolean)requestValuesMap.get("userTable")) .booleanValue();

		if(!isUserTable){

		    freezePaneColumn = getValue( (Map) requestValuesMap, "freezePane");
	}
		else
		{
		    freezePaneColumn = getValue( (Map) requestValuesMap, "customFreezePane");

		}
		HashMap nameColumn = null;
		// The name column is the freeze pane column when one is set. Otherwise it is the first
		// column, which needs at least one column.
		if((freezePaneColumn != null) &&  freezePaneColumn.length() >0)
		{
		    nameColumn =     getColumn(context,columns,freezePaneColumn);
		}
		else
		{
		    // set the first column as the name column .
		    nameColumn =   (HashMap)columns.get(0);
		}

		if (columnValuesMap != null) {
			objWithSelList = (BusinessObjectWithSelectList) columnValuesMap
					.get("Businessobject");
			relWithSelList = (RelationshipWithSelectList) columnValuesMap
					.get("Relationship");
			allArr = (Vector[]) columnValuesMap.get("Program");
			tempVector = (Vector[]) columnValuesMap.get("Image");
		}

       //  Variables for main

		StringBuffer writeStringBuff = new StringBuffer();
		StringBuffer tempStringBuff = new StringBuffer(120);
		StringBuffer strLevelBuffer = new StringBuffer(120);
		StringList slSharedValues = new StringList();
		String pageHeadingString	= (String) controlMap.get("PageHeader");
		String sSubHeading	= (String) controlMap.get("subHeader");

		// The output starts with the page heading, then an optional sub-heading line, a group
		// header row and a column header row.
		writeStringBuff.append(escapeForCSVExport(pageHeadingString));
		if(!UIUtil.isNullOrEmpty(sSubHeading)){
			writeStringBuff.append("\n");
			writeStringBuff.append(escapeForCSVExport(sSubHeading));
		}
		writeStringBuff.append("\n");
		// This blank cell sits above the Level column so the group headers line up with the
		// columns below.
		writeStringBuff.append(" "); // this will be used for display the group header
		writeStringBuff.append(",");
		//gets the size of columns that are to displayed on the web page
		int colSize = columns.size();

		// forms the headers for the each of the columns that are displayed
		for (int k = 0; k < colSize; k++) {
			HashMap tempMap = (HashMap) columns.get(k);
			String columnGroupHeader = (String) ((HashMap)tempMap.get("settings")).get("Group Header");
			String displayMode = getSetting(tempMap, "Display Mode");
			String export = getSetting(tempMap, "Export");
			String columnType = getSetting(tempMap, "Column Type");

	        if(UIUtil.isNullOrEmpty(displayMode))
	        {
	        	displayMode="both";
	        }
	        // programHTMLOutput columns are left out unless Export is set explicitly.
	        if("programHTMLOutput".equalsIgnoreCase(columnType) && UIUtil.isNullOrEmpty(export) )
        	{
        		export = "false";
        	}
			// This filter is repeated for the column headers and for the data cells, and the three
			// copies must keep the same rules so every row has the same number of cells.
			if ((!"false".equalsIgnoreCase(export)) && !"icon".equals(columnType))
			{
				if(
					("both".equalsIgnoreCase(displayMode)) ||
					(displayMode.equalsIgnoreCase(reportFormat))
					)
			  	{
					if ("separator".equals(columnType) || "Image".equals(columnType) || "File".equals(columnType))
			  		{
						continue;
			  		}
					if (UIUtil.isNullOrEmpty(columnGroupHeader)) {
						columnGroupHeader = " ";
					}
					writeStringBuff.append(columnGroupHeader);
					writeStringBuff.append(",");
				}
			}
		}
		writeStringBuff.append("\n");

		for (int k = 0; k < colSize; k++) { // to display the column headings
			if(k==0)
			{
				writeStringBuff.append(escapeForCSVExport("Level"));
				writeStringBuff.append(",");
			}
			HashMap tempMap = (HashMap) columns.get(k);
			String export = getSetting(tempMap, "Export");
			String columnType = getSetting(tempMap, "Column Type");
			String displayMode = getSetting(tempMap, "Display Mode");
	        if(UIUtil.isNullOrEmpty(displayMode))
	        {
	        	displayMode="both";
	        }

	        if("programHTMLOutput".equalsIgnoreCase(columnType) && UIUtil.isNullOrEmpty(export) )
        	{
        		export = "false";
        	}
			if ((!"false".equalsIgnoreCase(export)) && !"icon".equals(columnType))
			{
				if(
					("both".equalsIgnoreCase(displayMode)) ||
					(displayMode.equalsIgnoreCase(reportFormat))
					)
				{
					if ("separator".equals(columnType) || "Image".equals(columnType) || "File".equals(columnType))
			  		{
						continue;
			  		}
						String sHeader = getLabel(tempMap);
						String alt = getAlt(tempMap);
						if (!UIUtil.isNullOrEmpty(alt)) {
							sHeader = alt;
						} else if (sHeader.indexOf("img") != -1
								&& sHeader.indexOf("src") != -1) {
							sHeader = getName(tempMap);
						}

					if ("&nbsp;".equals(sHeader) ) {
						continue;
					}
					// remember the position of the Name column for the parent label rows
					if(printTotal && sHeader.equalsIgnoreCase("Name"))
					{
						// The +1 counts the leading Level column. If no header is "Name", posCount
						// stays 0 and the parent label goes in the first cell.
						posCount = k + 1;
					}
					writeStringBuff.append(escapeForCSVExport(sHeader));
					writeStringBuff.append(",");
		        }
			}
	    }
		writeStringBuff.append("\n");
		int selectIndex = 0;
		Map objMap = null;
		int len =0;
		// loop for all the rows that are selected
		if(printTotal){
			// The loop counts output rows, covering data rows and parent label rows together.
			len = totalList.size() + uniqueParentList.length;
		}
		else{
			len = totalList.size();
		}
		// index into the program column values, advanced only for readable rows
		int programRowIndex = 0;
		int ni = 0;
		int ki = 0;
		for (int m = 0; m < len; m++) {

			// m is the output row number. A label row is written when m equals the next entry of
			// uniqueParentList. ki moves only on label rows, so entries past the end are never
			// reached.
			if(!printTotal || ki >= uniqueParentList.length || m != uniqueParentList[ki])
			{
			//printTotal var is to indicate that addition rows are required or not .

			objMap = (Map) totalList.get(selectIndex);
			// level must hold an integer, or parseInt throws.
			int level = Integer.parseInt(getValue( objMap, "level"));
			String objReadAccessFlag = (objMap.get("objReadAccess") != null) ? (String) objMap.get("objReadAccess") : "TRUE";
			boolean readAccess = false;
			// A missing or empty flag counts as readable, and any other value but "TRUE" means no
			// access.
			if ("TRUE".equals(objReadAccessFlag) || "".equals(objReadAccessFlag)) {
				readAccess = true;
			}
			writeStringBuff.append(level+1);
			writeStringBuff.append(",");

			// forms rows with the value in the each of the columns
			for (int j = 0; j < colSize; j++) {
				boolean	nameColumnFlag = false;
				HashMap columnMap = (HashMap) columns.get(j);

				// Matched by map equality, so a column with identical settings would also count as
				// the name column.
				if(columnMap.equals(nameColumn)){
				    nameColumnFlag = true;
				}
				  // If the column details are not being exported to the fields
			    // below the colon are not formed.


				boolean isTnR = false;
				// Getting settings from the columns map
				String timeZone = strTimeZone;
				String export = getSetting(columnMap, "Export");
				String displayMode = getSetting(columnMap, "Display Mode");
				boolean isNF = "true".equalsIgnoreCase(getSetting(columnMap, "isNF"));
				boolean isPF = "true".equalsIgnoreCase(getSetting(columnMap, "isPF"));
				boolean isMultiVal= "true".equalsIgnoreCase(getSetting(columnMap, "isMultiVal"));

				if(UIUtil.isNullOrEmpty(displayMode))
				{
					displayMode="both";
				}
				String columnType = getSetting(columnMap, "Column Type");

		        if("programHTMLOutput".equalsIgnoreCase(columnType) && UIUtil.isNullOrEmpty(export) )
	        	{
	        		export = "false";
	        	}
				if ((!"false".equalsIgnoreCase(export)) && !columnType.equals("icon"))
				{
					if(
							("both".equalsIgnoreCase(displayMode)) ||
							(displayMode.equalsIgnoreCase(reportFormat))
							)
		        	{
						if ("separator".equals(columnType)  || "Image".equals(columnType) || "File".equals(columnType))
				  		{
							continue;
				  		}
						String type = getSetting(columnMap, "Field Type");
						String label = getLabel(columnMap);

		                String sFormat = null;
		                String uomSystemSelectable = null;
		                String uomInputSelectable = null;
		                String attTypeNameSelectable = null;
		                String convertedValueWithUnit = null;
		                String sSelectable = null;
		                boolean isUOM = false;
		                boolean isBO = false;
		                boolean isRel = false;
		                boolean isAtt = false;
		                isTnR = false;

		                strLevelBuffer.setLength(0);
		                if ("businessobject".equals(columnType)
		                        || "relationship".equals(columnType)
		                        ) {

		                    String associatedWithUOM = getValue(columnMap, "AssociatedWithUOM");

		                    if ("businessobject".equals(columnType)) {
		                        isBO = true;
		                        sSelectable = getBusinessObjectSelect(columnMap);
		                    } else {
		                        isRel = true;
		                        sSelectable = getRelationshipSelect(columnMap);
		                    }

		                    // Type/name/revision selectables still show their value when read
		                    // access is missing.
		                    isTnR = UIExpression.isTNRExpression(context, sSelectable);

		                    if ("attribute".equalsIgnoreCase(type)) {
		                        isAtt = true;
		                    }

		                    // UOM handling applies only to numeric attribute selects on columns
		                    // marked AssociatedWithUOM that are not already UOM expressions.
		                    isUOM =
		                        (("true".equalsIgnoreCase(associatedWithUOM)) &&
		                         (isAtt) &&
		                         (sSelectable.indexOf("attribute[") != -1) &&
		                         (!isAlphanumericField(columnMap)) &&
		                         (!UOMUtil.isUOMAttributeExpression(sSelectable))) ?
		                        true : false;

		                    if (isUOM) {
		                    	sFormat = PersonUtil.getUnitOfMeasure(context);
		                        uomSystemSelectable = getValue(columnMap, "UOM System Select");
		                        uomInputSelectable = getValue(columnMap, "UOM Input Select");
		                    }

		                    // Determining the attTypeNameSelectable on the basis of the Value
		                    if (isAtt) {
		                      		// Example: "attribute[Weight].inputvalue" gives
		                      		// "attribute[Weight].type.name".
		                      		int temp = sSelectable.indexOf("attribute[");
		                        if (temp >= 0) {
		                        attTypeNameSelectable = sSelectable.substring(temp, sSelectable.indexOf("]",temp)+1);
		                            attTypeNameSelectable = attTypeNameSelectable + ".type.name";
		                        }
		                    } 
		                }
		                boolean stringListFlag = false;
		                boolean isRootColumn = false;
		                String rootLabel = "";
		                if (nameColumnFlag) {
		                	// Only level-0 rows in indented view get the Root Label on the name
		                	// column.
		                	if(level == 0 && "true".equalsIgnoreCase(isIndentedView))
		                	{
		                		isRootColumn = true;
		                		rootLabel = getSetting(columnMap, "Root Label");
		                		if(rootLabel != null && !"".equals(rootLabel))
		                		{
		                			stringListFlag = true;
		                			String stringResourceFileId = UINavigatorUtil.getStringResourceFileId(context,
		                					getSetting(columnMap, "Registered Suite"));
		                			try{
		                    			rootLabel = EnoviaResourceBundle.getProperty(context, stringResourceFileId, new Locale(languageStr), rootLabel);
		                    		}catch (Exception e) {
		                    			throw new FrameworkException(e.toString());
		                    		}
		                			// "$<" macros are resolved against this row's id when it has
		                			// one.
		                			if(rootLabel.indexOf("$<") >= 0){
		                            	String tempId = getValue( objMap, "id");
		                            	if(tempId !=null && tempId.length() > 0){
		                            		rootLabel = UIExpression.substituteValues(context,rootLabel,tempId);
		                            	}else{
		                            		rootLabel = UIExpression.substituteValues(context,rootLabel);
		                            	}
		                            }
		                			rootLabel = UIComponent.getI18nNoAccessStringValue(context,rootLabel,languageStr);
		                        }
		                	}
		                }
		                // resetting the buffers used for forming strings in the cell

		                tempStringBuff.setLength(0);
		                strLevelBuffer.setLength(0);
		                String val = "";

		                //slValues consists of selectable value
		                StringList slValues = new StringList();
		                String timeStamp = "";

		                // BusinessObjectWithSelect consists of data for the table that is being opened and
		                // is used to form the selectables , which are used to form the cell values
		                BusinessObjectWithSelect busWSelect = null;
		                if (objWithSelList != null) {
		                    // selectIndex counts data rows only, so objWithSelList and
		                    // relWithSelList must be in the same order as totalList.
		                    busWSelect = (BusinessObjectWithSelect) objWithSelList
		                    .elementAt(selectIndex);
		                }

				 if (!readAccess && !isTnR) {
		                    slValues.add(passedNoAccessValue);
		                }


	else if (isBO) {  //business object
			if (stringListFlag) {
		                        	slValues.add(rootLabel);
		                        } else if (isUOM) {
						String convertedValue = "";
						String unit = "";
						String unitSystem = "";
						String unitInputValue = "";

						// A UOM column needs a UOM System Select value here. The system name is
						// added only when the user's unit of measure is set and is not "As
						// Entered".
						if (uomSystemSelectable.length() > 0) {
							if (null != sFormat
									&& !"".equals(sFormat)
									&& !"As Entered".equalsIgnoreCase(sFormat))
							{
								unitSystem = UOMUtil.convertToI18nUnitName(getSelectableValue(busWSelect, columnMap, uomSystemSelectable),languageStr);
							}
						}

						String convertedVal = getSelectableValue(busWSelect, columnMap, uomInputSelectable);

						if ((convertedVal != null) && (convertedVal.trim().length() > 0)) {
							// The input value must have a number and a unit separated by a space,
							// such as "12.5 kg". One token makes get(1) throw.
							StringList strValues = FrameworkUtil.split(convertedVal, " ");
							convertedValue = (String)strValues.get(0);
							unitInputValue = (String)strValues.get(1);
						}

						unit = UOMUtil.convertToI18nUnitName(convertedVal,languageStr);


						if (unitSystem != null && unitSystem.length() > 0) {
							unit = unit + " (" + unitSystem + ")";
						}

						slValues.add(unit);
                    } else {

                    	slValues = getSelectableValues(busWSelect, columnMap, sSelectable, slSharedValues);

                    	String adminType = getSetting(columnMap, "Admin Type");

                    	if (slValues != null) {
                    		// State names are translated with the row's policy, or with the
                    		// Alternate Policy expression when one is set.
                    		if (adminType.equals("State")) {
                    			String alternatePolicy = getSetting(columnMap, "Alternate Policy expression");
                    			if (alternatePolicy != null && alternatePolicy.length() > 0) {
                    				StringList slpolicyPlusState = objWithSelList.getElement(selectIndex).getSelectDataList(alternatePolicy);

                    				slValues = UINavigatorUtil.getStateI18NStringList(slpolicyPlusState, slValues, languageStr);
                    			} else {
                    				StringList slpolicyPlusState = objWithSelList.getElement(selectIndex).getSelectDataList("policy");

                    				slValues = UINavigatorUtil.getStateI18NStringList(slpolicyPlusState, slValues, languageStr);
                    			}
                    		} else if (adminType.startsWith("attribute_")) {
                    			adminType = PropertyUtil.getSchemaProperty(context, adminType);
                    			slValues = UINavigatorUtil.getAttrRangeI18NStringList(adminType, slValues, languageStr);

                    		} else {
                    			slValues = UINavigatorUtil.getAdminI18NStringList(context, adminType, slValues, languageStr);
                    		}
                    	}

					}


                    if (slValues != null && slValues.size() > 0
                    ) {
                        String s1 = (String) slValues.firstElement();
                        // On the root row an empty value is replaced by the root's type, name and
                        // revision.
                        if ("".equals(s1) && isRootColumn && !stringListFlag) {
                        	slValues.clear();
                        	slValues.add(getRootTypeNameRevision(context,columnMap,languageStr));
                        }
                    }
                    if (isAtt) {
                        getSelectableValue(busWSelect, columnMap, attTypeNameSelectable);
                    }

                    String attValue = slValues.isEmpty() ? "" : (String)slValues.get(0);
                    if ((!slValues.isEmpty()) && UIUtil.isNotNullAndNotEmpty(attValue) && attValue.length()>0) {
                        // For a multi-value numeric column the whole list is formatted into one
                        // value. A single-value one formats only its first value.
                        if (isNF && isMultiVal) {
                            String formattedValue = getFormattedNumber(context,slValues);
                            slValues.clear();
                            slValues.add(formattedValue);
                        } else if(isNF) {							
							slValues.clear();

							slValues.add(getFormattedNumber(context,attValue));
						}
						// "%" is added to the first value, and that value is then moved to the end
						// of the list. With one value the order stays the same.
						if((!slValues.isEmpty()) && isPF ){
							String lzFormattedVal = (String)slValues.get(0);
							lzFormattedVal+="%";
							slValues.remove(0);
							slValues.add(lzFormattedVal);
						}

                    }

                } else if (isRel) {   //relationship
                    Object reselectedValue = null;
                    Hashtable relMap = null;
                    try {
                        // When the row has no relationship data, an empty table is used, so its
                        // columns come out blank instead of failing.
                        relMap = ((RelationshipWithSelect) relWithSelList.elementAt(selectIndex)).getRelationshipData();
                    } catch (Exception e) {
                        relMap = new Hashtable();
                    }
                    try {

                        if (stringListFlag) {
                        	slValues.add(rootLabel);
                        } else if (isUOM) {  //relationship UOM
							String convertedValue = "";
                            String unit = "";
                            String unitSystem = "";
							String unitInputValue = "";

                            if (uomSystemSelectable.length() > 0) {
                    			if (null != sFormat
                                        && !"".equals(sFormat)
                                        && !"As Entered".equalsIgnoreCase(sFormat))
                                {
                            		unitSystem = UOMUtil.convertToI18nUnitName(getSelectableValue(relMap, columnMap, uomSystemSelectable),languageStr);
                            	}
                            }

                            String convertedVal = getSelectableValue(relMap, columnMap, uomInputSelectable);

                            if (null != convertedVal) {
                                StringList strValues = FrameworkUtil.split(convertedVal, " ");
                                convertedValue = (String)strValues.get(0);
                                unitInputValue = (String)strValues.get(1);
                            }
                            unit = UOMUtil.convertToI18nUnitName(convertedVal,languageStr);

                            if (unitSystem != null && unitSystem.length() > 0) {
                            	unit = unit + " (" + unitSystem + ")";
                            }
                            slValues.add( unit);
                        } else {
                            reselectedValue = getSelectableValue(relMap, columnMap, sSelectable);

                            slValues.add((String) reselectedValue);
                            String adminType = getSetting(columnMap, "Admin Type");

                            if (adminType.startsWith("attribute_")) {
                            	adminType = PropertyUtil.getSchemaProperty(context, adminType);                            	
                            	slValues = UINavigatorUtil.getAttrRangeI18NStringList(adminType, slValues, languageStr);
                            } 

                        }
                    } catch (Exception e) {
                        // Any failure while reading a relationship value leaves the cell empty.
                        slValues = new StringList();
                    }
                    if (slValues != null && slValues.size() > 0
                    ) {
                        String s1 = (String) slValues.firstElement();
                        if ("".equals(s1) && isRootColumn && !stringListFlag) {
                        	slValues.clear();
                        	slValues.add(getRootTypeNameRevision(context,columnMap,languageStr));
                        }
                    }

                    if (isAtt) {
                        getSelectableValue(relMap, columnMap, attTypeNameSelectable);
                        getValue(objMap, "id[connection]");
                    }
                }

				else if("programHTMLOutput".equalsIgnoreCase(columnType) || "program".equalsIgnoreCase(columnType))
				{
				    if (stringListFlag) {
					slValues.add(rootLabel);
				    } else {
					try{
					    if(allArr[j] != null){
						// programRowIndex, not selectIndex, picks the entry. A Map entry gives its
						// DisplayValue.
						Object programValue = allArr[j].get(programRowIndex);
						if(programValue instanceof String){
						    slValues.add((String)programValue);
						}else{
						    slValues.add(((Map) programValue).get("DisplayValue"));
						}
					    }
					}
					catch (Exception e) {
					    // An entry that is a StringList fails the Map cast and is used whole from
					    // here.
					    slValues = (StringList) allArr[j].get(programRowIndex);
					}
				    }
				    if (isRootColumn && !stringListFlag) {
						String s1 = "";
						if (slValues != null && slValues.size() > 0) {
						    s1 = (String) slValues.firstElement();
						}
						if ( "".equals(s1) || "null".equalsIgnoreCase(s1) ) {
						    // A null list is replaced by the shared list so that clear() and add()
						    // have a target.
						    if (slValues == null) {
						        slValues = slSharedValues;
						    }
						    slValues.clear();
						    slValues.add(getRootTypeNameRevision(context,columnMap,languageStr));
						}
					    }
				}

			// Formatting the value

				if(slValues.size()!=0)
				{
				// Several values share one cell, one per line, so ["A","B"] becomes "A\nB".
				if(slValues.size()>1)
				{
			       	for(int l=0;l<slValues.size();l++)
					{
						strLevelBuffer.append(slValues.get(l));
						if(l!=slValues.size()-1)
						{
							strLevelBuffer.append("\n");
						}
					}
				}else{

					strLevelBuffer.append(slValues.get(0));
				}
				}

		    timeStamp = strLevelBuffer.toString();
		    // A value of "null" leaves the cell empty, but its comma is still written.
		    if(!"null".equalsIgnoreCase(timeStamp)){
			if (timeStamp.indexOf("mxLink:") != -1) {
				String newStringLevelBuffer = UINavigatorUtil.formatSymbolicToType(context,
						timeStamp,languageStr);

						// The formatted link must split on "|" into at least three parts. The
						// first three are joined by spaces, and the leading "\"mxLink:" is dropped
						// from the first.
						StringList tempSlValues = FrameworkUtil.split(newStringLevelBuffer, "|");
						String typeName = "";
						for (int i = 0; i <= 2; i++) {
							String finalString = tempSlValues.get(i).toString();
							if (i == 0) {
								finalString = FrameworkUtil.findAndReplace(finalString, "\"mxLink:",
										"");
							}
							typeName = typeName + finalString + " ";
						}
						typeName = typeName.substring(0, typeName.length() - 1);
						timeStamp = typeName;
					}
				// to check if there is no read access and to display the value that is to be
		                // shown if no read access
		                if (!readAccess) {
			       	timeStamp=escapeForCSVExport(timeStamp);
		                }
						else if("numeric".equalsIgnoreCase(getSetting(columnMap, "Data Type"))){
				       	timeStamp=escapeForCSVExport(timeStamp);
						}
		                else if("user".equalsIgnoreCase(getSetting(columnMap, "format"))){
						 timeStamp =escapeForCSVExport(PersonUtil.getFullName(context,timeStamp));

			    } else if("date".equalsIgnoreCase(getSetting(columnMap, "format")) && UIUtil.isNotNullAndNotEmpty(timeStamp) &&
				UIUtil.isNotNullAndNotEmpty(timeZone)){
						HashMap returnMap = (HashMap)getLzDate(context,timeStamp,columnMap,requestValuesMap,timeZone);
						String userDate = timeStamp;
						timeStamp = getValue(returnMap, "value");
					timeStamp =escapeForCSVExport(timeStamp);
		                }
		                else{
				    // replacing the "#DENIED!" text which is obtained if no read access is present
				    // for the same value that is to be shown as not  "#DENIED!" when no READ access is given

						if("#DENIED!".equals(timeStamp)){
						    timeStamp=escapeForCSVExport(passedNoAccessValue);
						}else{
				           	timeStamp=escapeForCSVExport(timeStamp);
										}
		                }

					// adding the value to the final buffer
					writeStringBuff.append(timeStamp);
		    }

				// appending the "," character present present after the end of the cell
				writeStringBuff.append(",");

		            }
				}
			} // for closed
		    /*
		    appending newline character to start writing values
		      for next row.
		    */
			if(readAccess){
				// Rows without read access use no program value, so the next readable row reads
				// the following entry.
				programRowIndex++;
			}
			selectIndex++;
			// Every cell is followed by a comma, so each data row ends with a trailing comma
			// before the newline.
			writeStringBuff.append('\n');
			}
			// parent label row
			else{
				int i = 0;

				// These empty cells move the label under the Name column.
				while(i < posCount){
					writeStringBuff.append(",");
					i++;
				}
				// Produces "name (id)" from the next pair in labelIdArr. ni moves by two for each
				// label row.
				String IDName = labelIdArr[ni++];
				String ID = labelIdArr[ni++];
				IDName += " (" + ID + ")";
				writeStringBuff.append(escapeForCSVExport(IDName));
				writeStringBuff.append('\n');
				ki++;
			}
		}
		return writeStringBuff.toString();

	}

    /**
     * Calls the two-argument form with true.
     */
    private String escapeForCSVExport(String str){
    return escapeForCSVExport(str, true);
    }


    private String escapeForCSVExport(String strString, boolean isIDColumn) {
        boolean hasEncolsedDoubleQuotes = false;
        // Null or empty values are returned unchanged
        if (!UIUtil.isNullOrEmpty(strString)) {
            if (strString.indexOf("\"") != -1) {
                strString = FrameworkUtil.findAndReplace(strString, "\"", "\"\"");
                strString = "\"" + strString + "\"";
                hasEncolsedDoubleQuotes = true;
            }
            if (strString.indexOf("\n") != -1) {
                strString = FrameworkUtil.findAndReplace(strString, "\n", "<M:yN:ewLine>");
                if (!hasEncolsedDoubleQuotes) {
                    strString = "\"" + strString + "\"";
                    hasEncolsedDoubleQuotes = true;
                }
            }
            if (strString.indexOf(",") != -1) {
                strString = FrameworkUtil.findAndReplace(strString, ",", "N:Com:Sep");
                if (!hasEncolsedDoubleQuotes) {
                    strString = "\"" + strString + "\"";
                    hasEncolsedDoubleQuotes = true;
                }
            }
            if (strString.indexOf(";") != -1) {
                strString = FrameworkUtil.findAndReplace(strString, ";", "N:SemiCol:Sep");
                if (!hasEncolsedDoubleQuotes) {
                    strString = "\"" + strString + "\"";
                    hasEncolsedDoubleQuotes = true;
                }
            }
            // Keep leading zeros of ID values by exporting them as a formula
            if(isIDColumn) {
                if(strString.indexOf("0") == 0)
                strString = "\"=\"\""+strString+"\"\"\"";
            }
        }
        return strString;
    }

    /**
     * Converts a Boolean or String value to boolean.
     *
     * @param objValue value to convert
     * @return the boolean value
     * @throws FrameworkException if the value is neither a Boolean nor a String
     */
    private static boolean parseBoolean(Object objValue) throws FrameworkException
    {
        if (objValue instanceof Boolean)
        {
            return (Boolean) objValue;
        }
        else if (objValue instanceof String)
        {
            return Boolean.parseBoolean((String) objValue);
        }
        throw new FrameworkException("can't convert to boolean");
    }

    /**
     * Returns the cell wrap status as a string. If the given value is empty,
     * the system property is used, which is always false on mobile devices.
     *
     * @param context the user context
     * @param objectId wrap setting to parse
     * @return "true" or "false"
     */

    public static  String  getSBWrapStatus(Context context, String objectId)
    {
        boolean isEnabled;
        try
        {
            isEnabled = Boolean.valueOf(EnoviaResourceBundle.getProperty(context, "emxFramework.DisplayCell.wrap"));
            if (UINavigatorUtil.isMobile(context))
            {
                isEnabled = false;
            }
        }
        catch (Exception e)
        {
            isEnabled = false;
        }
        if (UIUtil.isNullOrEmpty(objectId)) {
            return isEnabled+"";
        }else{
            return Boolean.valueOf(objectId)+"";
        }
    }

    /**
     * This method escapes < and > outside of anchor tags, keeping the anchors as they are.
     *
     * @param html
     * @return the escaped text
     */
    private static String encodeAnchoredText(String html) {
        int countOfCtrlChar = 0;
        int iterator = 0;
        HashMap<Integer, String> mapOfCtrlChar = new HashMap<Integer, String>();

        while (html.indexOf("<A href=") > -1)
        {
            String toBeReplaced = html.substring(html.indexOf("<A href="), html.indexOf("</A>") + 4);
            if (UIUtil.isNotNullAndNotEmpty(toBeReplaced))
            {
                mapOfCtrlChar.put(countOfCtrlChar, toBeReplaced);
                html = html.replace(toBeReplaced, "#A#N#C#H#O#R");
                countOfCtrlChar++;
            }
        }
        html = FrameworkUtil.findAndReplace(html, "<", "&lt;");
        html = FrameworkUtil.findAndReplace(html, ">", "&gt;");

        while (iterator < countOfCtrlChar)
        {
            html = html.replaceFirst("#A#N#C#H#O#R", Matcher.quoteReplacement(mapOfCtrlChar.get(iterator)));
            iterator++;
        }
        return html;
    }

}
