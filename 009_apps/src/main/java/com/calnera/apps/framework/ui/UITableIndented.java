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
               String key = (String)entry.getKey();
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

}
