/*
 * Builds the stored state for an indented table view and keeps it in the shared _uiTableData map
 * under the key t. init reads the request map and fills in missing flags, then works out which
 * table to show and builds and post-processes its columns. It also fills the filter maps and
 * localized labels, and stores ControlMap, RequestMap, columns and an object list under t. The
 * request map is changed in place and stored as the RequestMap, so anything that reads that entry
 * later sees the filled-in values. setChildObjects reads the entry init stored under the same key,
 * fetches objects for one object id with the chosen relationship and type, and writes the list and
 * those filter values back under t.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.XSSUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.jsp.PageContext;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Helpers not declared here, such as getValue, getTable, getColumns, getTableData and
 * processFilterParam, and the _uiTableData map, are reached through the UITableCustom hierarchy.
 */
public class UITableIndented extends UITableCustom {

    /**
     * Exceptions in the main blocks are rethrown as FrameworkException. The finally block still
     * stores controlMap, request and columns under t when an exception is thrown, so a failed call
     * can leave a partly built entry for t.
     */
    public void init(Context context, PageContext pageContext, HashMap request, String t, Vector uiIndentedTableVector)
    throws FrameworkException {

        // Read before the request is changed; at the end, "true" reuses the table data already
        // stored under t instead of starting with an empty object list.
        String persist = getValue(request,"persist");

        StringList visibleColumnNames = new StringList();
        HashMap controlMap = new HashMap();
        HashMap tableData = new HashMap(10);

        MapList columns = new MapList();

        // store table filter and relationship filter
        TreeMap relationshipFilterMap = new TreeMap();
        TreeMap typeFilterMap = new TreeMap();

        String relationship = "";
        String type = "";
        String defaultTable = "";

        TreeMap tableFilterMap = new TreeMap();
        TreeMap programFilterMap = new TreeMap();

        MapList programMenuFilter = new MapList();

        MapList objList = new MapList();
        HashMap labelsMap = new HashMap();


        String expandProgram = getValue(request, "expandProgram");
        boolean isInquiry = false;
        String inquiry = getValue(request, "inquiry");
        String program = getValue(request, "program");

        // An inquiry takes the place of the program only when no program was given. For example,
        // inquiry "X" with an empty program gives isInquiry true and program "X", and the labels
        // then come from inquiryLabel.
        if (inquiry.length() > 0 && program.length() <= 0) {
            isInquiry = true;
            program = inquiry;
        }

        String programLabel = getValue(request, "programLabel");

        if (isInquiry) {
            programLabel = getValue(request, "inquiryLabel");
        }

        String expandProgramMenu = getValue(request, "expandProgramMenu");
        String selectedProgram = getValue(request, "selectedProgram");

        String dynamic = getValue(request, "dynamic");
        // ignore multi-column sorting
        boolean multiColumnSort = false;

        String header = getValue(request,"header");
        String subHeader = getValue(request,"subHeader");

        String sortColumnName = getValue(request,"sortColumnName");
        String sortDirection = getValue(request,"sortDirection");
        String languageStr = getValue(request,"languageStr");

        // Passed through unchanged to the control map as DecimalPrecision in the finally block.
        String decimalPrecision = FrameworkProperties.getProperty(context, "emxFramework.SBTableCalculations.DecimalPrecision");

        String table = getValue(request, "table");
        String tableMenu = getValue(request, "tableMenu");

        String selectedTable = "";

        // If URL decoding fails for any reason, the raw request value is used instead.
        try {
            selectedTable = XSSUtil.decodeFromURL(getValue(request, "selectedTable"));
        } catch (Exception e) {
            selectedTable =  getValue(request, "selectedTable");
        }

        String massUpdate = getValue(request, "massUpdate");

        HashMap rootNodeInfo = new HashMap();

        String userTable = "";
        String isIndentedView = getValue(request, "isIndentedView");
        // Worked out before isIndentedView is settled; the block below can still force it to
        // "false".
        String expandFilter = showExpandFilter(context, request);

        String toolbar = getValue(request, "toolbar");

        String objectId = getValue(request, "objectId");
        String charEncode = (String) request.get("charEncode");
        
        String hideHeader = getValue(request, "hideHeader");
        
       	// hideHeader, hideToolbar and fullTextSearch are given an explicit "false" when empty, so
       	// later code that reads them finds a value; the later fullTextSearch check depends on
       	// this.
       	if(hideHeader == null || "".equalsIgnoreCase(hideHeader))
       	{
       		request.put("hideHeader", "false");
       	}
        
        String hideToolbar = getValue(request, "hideToolbar");
        
        if(hideToolbar == null || "".equalsIgnoreCase(hideToolbar))
       	{
       		request.put("hideToolbar", "false");
       	}

        String fullTextSearch = getValue(request, "fullTextSearch");
        
        if(fullTextSearch == null || "".equalsIgnoreCase(fullTextSearch))
        {
        	request.put("fullTextSearch", "false");
        }
        
       	request.put("expandFilter", expandFilter);

        try {
            // An empty isIndentedView is decided by isIndentedView(context, request), and a
            // non-indented result also turns off expandFilter. An explicit "false" only turns off
            // expandFilter. Any other value leaves both as they are.
            if ("".equals(isIndentedView)) {
                if (isIndentedView(context, request)) {
                    request.put("isIndentedView", "true");
                } else {
                    request.put("isIndentedView", "false");
                    request.put("expandFilter", "false");
                }
            } else if ("false".equalsIgnoreCase(isIndentedView)) {
                request.put("expandFilter", "false");
            }

            String submitLabel = getValue(request, "submitLabel");
            String cancelLabel = getValue(request, "cancelLabel");
            // Resource file ids come from the suiteKey and the Registered Suite request values.
            // Each label is translated with the first file, that result is translated again with
            // the second, and the final text replaces the request value.
            String submitLabelStringResourceFileId = UINavigatorUtil.getStringResourceFileId(getValue(request, "suiteKey"));
            String submitLabelStringResourceFileId1 = UINavigatorUtil.getStringResourceFileId(getValue(request, "Registered Suite"));

            if (submitLabel != null && submitLabel.length() > 0) {
                submitLabel = UINavigatorUtil.getI18nString(submitLabel, submitLabelStringResourceFileId, languageStr);
                if (submitLabel.equalsIgnoreCase(submitLabel)) {
                    submitLabel =
                        UINavigatorUtil.getI18nString(submitLabel, submitLabelStringResourceFileId1, languageStr);
                }
                request.put("submitLabel", submitLabel);
            }

            if (cancelLabel != null && cancelLabel.length() > 0) {
                cancelLabel = UINavigatorUtil.getI18nString(cancelLabel, submitLabelStringResourceFileId, languageStr);
                if (cancelLabel.equalsIgnoreCase(cancelLabel)) {
                    cancelLabel =
                        UINavigatorUtil.getI18nString(cancelLabel, submitLabelStringResourceFileId1, languageStr);
                }
                request.put("cancelLabel", cancelLabel);
            }

        } catch (Exception ex) {
            // Only the exception's text is carried into the FrameworkException.
            throw (new FrameworkException(ex.toString()));
        }

        try {
            String newToolbar = "";
            MapList toolbarList = null;
            // Keeps only toolbars that resolve and have at least one child item, in request order.
            // For example, "A,B,C" where B has no items becomes "A,C"; if none qualify, the
            // request toolbar becomes "".
            StringList toolbars = FrameworkUtil.split(toolbar, ",");
            for (int j=0; j < toolbars.size(); j++) {
                String toolbarName = (String) toolbars.get(j);
                HashMap toolbarNameData = UIToolbar.getToolbar(context, toolbarName, uiIndentedTableVector, objectId, request, languageStr);
                if (toolbarNameData != null) {
                    MapList toolbarItems = UIToolbar.getChildren(toolbarNameData);
                    if (toolbarItems != null && toolbarItems.size() > 0) {
                        if ("".equals(newToolbar)) {
                            newToolbar = toolbarName;
                        } else {
                            newToolbar = newToolbar + "," + toolbarName;
                        }
                    }
                }
            }
            request.put("toolbar", newToolbar);
        } catch (Exception e) {
            throw (new FrameworkException(e.toString()));
        }
        try {
            // A table row id takes over from objectId and relId; the toolbars above were already
            // resolved with the original objectId. A pipe-separated id with 2 or 4 parts gives the
            // relationship id first and the object id second, so "r1|o1" gives relId r1 and
            // objectId o1. With 3 parts the first part is the object id. Any other count keeps the
            // whole trimmed string as the object id.
            String tableRowId = getValue(request, "emxTableRowId");
            String relationshipId = getValue(request, "relId");
            if (tableRowId != null && tableRowId.length() > 0) {
                objectId = tableRowId.trim();
                if (objectId.indexOf('|') >= 0) {
                    StringList rowIdList = FrameworkUtil.split(objectId, "|");
                    if (rowIdList.size() == 4 || rowIdList.size() == 2) {
                        relationshipId = (String) rowIdList.get(0);
                        objectId = (String) rowIdList.get(1);
                    }
                    else if (rowIdList.size() == 3) {
                        objectId = (String) rowIdList.get(0);
                    }
                }
                request.put("objectId", objectId);
                request.put("relId", relationshipId);
            }

            // Mass update comes from the request, then the emxFramework.ShowMassUpdate property,
            // and finally defaults to "true".
            if (massUpdate.length() == 0) {
                massUpdate = FrameworkProperties.getProperty(context, "emxFramework.ShowMassUpdate");
                if (massUpdate.length() == 0) {
                    massUpdate = "true";
                }
            }

            // Table choice, from lowest to highest priority: the request table, then the first
            // labelled entry of tableMenu (or the table setting of a command with that name), then
            // a non-blank selectedTable. The request's selectedTable is set only when one of the
            // three is present.
            if ((table != null && table.length() > 0)
                    || (tableMenu != null && tableMenu.length() > 0)
                    || (selectedTable != null && selectedTable.length() > 0)) {
                if (tableMenu != null && tableMenu.length() > 0) {
                    if (UIMenu.getMenu(context, tableMenu) != null) {
                        MapList tableFilterList = UIMenu.getMenu(context, tableMenu, uiIndentedTableVector, objectId,
                            request, null ,null, languageStr);
                        // tableFilterMap is a TreeMap, so entries are ordered by localized label,
                        // not by menu order. Only item 0 can set the table, and only when it has
                        // both a label and a table. Otherwise table keeps its request value.
                        for (int ii = 0; ii < tableFilterList.size(); ii++) {
                            Map item = (Map) tableFilterList.get(ii);
                            String featureLabel = UINavigatorUtil.getI18nString(UIMenu.getLabel(item),
                                UINavigatorUtil.getStringResourceFileId(UIMenu.getSetting(item, "Registered Suite")),
                                languageStr);
                            String tableName = UIMenu.getSetting(item, "table");
                            if (featureLabel.length() > 0 && tableName.length() > 0) {
                                tableFilterMap.put(featureLabel, tableName);
                                if (ii == 0) {
                                    table = tableName;
                                }
                            }
                        }
                    } else if (UIMenu.getCommand(context, tableMenu) != null) {
                            table = UIMenu.getSetting(UIMenu.getCommand(context, tableMenu), "table");
                    }
                }

                if (selectedTable != null && selectedTable.trim().length() > 0) {
                    table = selectedTable.trim();
                }
                if (selectedTable != null && selectedTable.length() > 0) {
                    request.put("selectedTable", selectedTable);
                } else {
                	request.put("selectedTable", table);
                }
            }

            // check for Custom Table
            // Customization applies when the customize flag in requestMap is true, or when the
            // flag is absent or empty and the emxFramework.UITable.Customization property is enable
            String customizationAllowed = "enable";
            String customizationOnProperty = "";
            String customizeValue = (String) request.get("customize");
            String customProp =
                    FrameworkProperties.getProperty(context, "emxFramework.UITable.Customization");
            String reqSelectedTable;

            if ((customizeValue != null && "true".equalsIgnoreCase(customizeValue))
                    || (customizeValue == null && "enable".equalsIgnoreCase(customProp))
                    || ("".equalsIgnoreCase(customizeValue) && "enable".equalsIgnoreCase(customProp))) {
                // change the flag
                customizationOnProperty = "enable";

                // find the last viewed used table
                String requestSelectedTable = (String) request.get("selectedTable");
                String lastViewedTable = "";
                // With no dynamic flag, the requested table is swapped for the last viewed table
                // name worked out from it, and that name becomes the request's selectedTable.
                if (dynamic.equals("") || dynamic == null) {
                    lastViewedTable = getLastViewedTableName(context, requestSelectedTable);
                    request.put("selectedTable", lastViewedTable);
                }

                // check whether the selected table is a user table
                if (isUserTable(context, (String) request.get("selectedTable"))) {
                    request.put("userTable", Boolean.valueOf("true"));
                } else {
                    request.put("userTable", Boolean.valueOf("false"));
                }

                if ("".equals(lastViewedTable)) {
                    lastViewedTable = requestSelectedTable;
                }

                // Read back from the request so that it reflects the last-viewed swap above.
                reqSelectedTable = (String) request.get("selectedTable");
                // The userTable flag was stored as a Boolean just above, so the cast holds here.
                String systemTable = getSystemTableName(context, reqSelectedTable, ((Boolean) request.get(
                "userTable")).booleanValue());

                // iterate thru the table list and rename the Default to user table name
                Set filterSet = tableFilterMap.entrySet();
                Iterator tableFilterIterator = filterSet.iterator();
                // Filter entries that point at the system table are re-pointed to the selected
                // table name. put on a key that already exists only replaces its value, so the
                // iteration continues without a structural change.
                while (tableFilterIterator.hasNext()) {
                    Map.Entry value = (Map.Entry) tableFilterIterator.next();
                    String filterTableName = (String) value.getKey();
                    if (((String) value.getValue()).equals(systemTable)) {
                        tableFilterMap.put(filterTableName, reqSelectedTable);
                    }
                }
            } else {
                // check whether the selected table is a user table
                reqSelectedTable = (String) request.get("selectedTable");

                // Without customization the selected table is only classified, and tableFilterMap
                // is left as it is.
                if (isUserTable(context, reqSelectedTable)) {
                    request.put("userTable", Boolean.valueOf("true"));
                } else {
                    request.put("userTable", Boolean.valueOf("false"));
                }
            }

            //--- get the table configuration for the selected table

            HashMap tableConfig = getTable(context, reqSelectedTable);
            // A missing configuration or an empty column list stops the build. The finally block
            // still stores the partial state under t.
            if (tableConfig == null) {
                throw (new FrameworkException("Unable to get the Table Configuration for : " +
                        reqSelectedTable));
            }

            columns = getColumns(context, reqSelectedTable, uiIndentedTableVector);
            if (columns == null || columns.size() == 0) {
                throw (new FrameworkException("Unable to get Column details for : " +
                        reqSelectedTable));

            }

            String customSortColumns = "";
            String customSortDirections = "";
            String customFreezePane = "";
            request.put("customSubHeader", "");
            String customSubHeader = "";
            String customSubHeader1 = "";

            // Converts the Boolean stored in the request to "true" or "false"; later checks parse
            // it back with new Boolean.
            userTable = (String) ((Boolean) request.get("userTable")).toString();

            if (new Boolean(userTable).booleanValue()) {
                // For user tables the saved sort columns, directions and freeze pane from the
                // table configuration are copied into the request. dynamicCustomFreezePane keeps
                // the freeze pane value in its own entry.
                customSortColumns = getProperty(tableConfig, "customSortColumns");
                customSortDirections = getProperty(tableConfig, "customSortDirections");
                customFreezePane = getProperty(tableConfig, "customFreezePane");
                request.put("customSortColumns", customSortColumns);
                request.put("customSortDirections", customSortDirections);
                request.put("customFreezePane", customFreezePane);
                request.put("dynamicCustomFreezePane", customFreezePane);

                // Takes the part of the name before the last "~", so "MyView~u1" gives "MyView". A
                // name without "~" makes substring(0, -1) throw, and the outer catch turns that
                // into a FrameworkException.
                String tableSubHeader =
                    reqSelectedTable.substring(0, reqSelectedTable.lastIndexOf("~"));

                String preFixSubHeaderString =
                    UINavigatorUtil.getI18nString("emxFramework.CustomTable.Subheader.Prefix ",
                            "emxFrameworkStringResource", languageStr);
                customSubHeader1 = preFixSubHeaderString + tableSubHeader;
                String separatorString =
                    UINavigatorUtil.getI18nString("emxFramework.CustomTable.Subheader.Separator",
                            "emxFrameworkStringResource", languageStr);

                // Two forms are built. customSubHeader is URL-encoded for the request, with the
                // table part always encoded as UTF8. customSubHeader1 is plain text used later for
                // the displayed sub header. With prefix "P", table "MyView" and a request
                // subHeader, the plain form is "P MyView <separator>". Without a subHeader it is
                // "PMyView", with no space.
                String encodedPrefix = FrameworkUtil.encodeURL(preFixSubHeaderString, charEncode);
                String encodedSeparator = FrameworkUtil.encodeURL(separatorString, charEncode);
                String encodedTableSubHeader = FrameworkUtil.encodeURL(tableSubHeader, "UTF8");
                StringBuffer subHeaderBuffer = new StringBuffer();
                subHeaderBuffer.append(encodedPrefix);
                subHeaderBuffer.append(encodedTableSubHeader);

                if (subHeader != null && subHeader.length() > 0) {
                    subHeaderBuffer.append(" ");
                    subHeaderBuffer.append(encodedSeparator);
                    customSubHeader1 = preFixSubHeaderString + " " + tableSubHeader + " " + separatorString;
                }

                customSubHeader = subHeaderBuffer.toString();
                request.put("customSubHeader", customSubHeader);
            }

            // Records the request's freezePane before the retained-ids block below may rewrite it.
            request.put("dynamicFreezePane", (String) request.get("freezePane"));


            columns = appendAdditionalColumns(context, columns, request, uiIndentedTableVector); // additionalcolumns

            String selectedIds = getValue(request,"selectedIds");
            String selectedIdsUpd = "";
            // Keeps only ids whose objects exist, which costs one exists check per id, and writes
            // the kept list back to selectedIds. If no id exists, selectedIdsUpd is empty and the
            // retained-column block is skipped.
            if (selectedIds != null && !"null".equals(selectedIds) && selectedIds.length() > 0 && columns != null) {

                StringList objectIdList = FrameworkUtil.split(selectedIds, ",");
                StringBuffer selectedIdsBuffer = new StringBuffer();

                if (objectIdList != null && objectIdList.size() > 0) {
                    int idSize = objectIdList.size();

                    for (int i = 0; i < idSize; i++ ) {
                        String objIdVal = (String) objectIdList.get(i);
                        boolean objIdExists = (new DomainObject(objIdVal)).exists(context);

                        if (objIdExists) {
                            selectedIdsBuffer.append(objIdVal);
                            if (i != idSize - 1) {
                                selectedIdsBuffer.append(",");
                            }
                        }
                    }
                }

                selectedIdsUpd = selectedIdsBuffer.toString();

                request.put("selectedIds", selectedIdsUpd);
            }

            // The first column's name is taken before the Retained column is added in front. It
            // becomes the sort column when none was requested.
            if (selectedIdsUpd != null && selectedIdsUpd.length() > 0) {
                HashMap firstColumn = (HashMap) columns.get(0);
                String freezeColumnsString = getValue(request,"freezePane");
                String firstColumnName = (String) firstColumn.get("name");

                if (null == sortColumnName || "".equals(sortColumnName) || sortColumnName.length() == 0) {
                    sortColumnName = firstColumnName;
                }

                // Retained is put first in the frozen columns: "Name,Rev" becomes
                // "Retained,Name,Rev". When the split gives no entries, the result is "Retained,"
                // followed by the first column's name.
                StringList freezeColumnsList = FrameworkUtil.split(freezeColumnsString, ",");
                if (freezeColumnsList != null && freezeColumnsList.size() > 0) {
                    freezeColumnsString = "Retained,";
                    for (int i = 0; i < freezeColumnsList.size(); i++) {
                        freezeColumnsString = freezeColumnsString + freezeColumnsList.get(i);
                        if (i != freezeColumnsList.size() - 1) {
                            freezeColumnsString = freezeColumnsString + ",";
                        }
                    }
                } else if (freezeColumnsList != null && freezeColumnsList.size() == 0) {
                    freezeColumnsString = "Retained," + firstColumnName;
                }

                request.put("freezePane", freezeColumnsString);
                request.put("toggle", "2");

                // Puts the Retained image column first, after freezePane already names it.
                columns = getDynamicImageColumn(context, columns);
            }

			// A request cellwrap value wins; otherwise the emxFramework.DisplayCell.wrap property
			// is used.
			String cellWrap = getValue(request, "cellwrap");
            String propCellWrap = FrameworkProperties.getProperty(context, "emxFramework.DisplayCell.wrap");
            
            if(UIUtil.isNullOrEmpty(cellWrap))
            	cellWrap = propCellWrap;
          
            request.put("cellwrap", cellWrap);
            
            // Reads the value filled in above, so this runs only when the request asked for
            // full-text search.
            if("true".equalsIgnoreCase(getValue(request, "fullTextSearch")))
            {
            	columns = UITableIndentedUtil.addFullTextFilterColumns(context, request, controlMap, columns);
            }

            columns = getDynamicColumns(context, reqSelectedTable, columns, request, new MapList());

            // For autonomy search, the snippets column is handled by UISearchUtil using the
            // configured columns. Otherwise user tables have their Snippets column removed.
            if(UISearchUtil.isAutonomySearch(request)) {
                UISearchUtil.addOrRemoveSnippetsColumn(context, columns, (MapList)tableConfig.get("columns"), request, t, new Boolean(userTable).booleanValue()); 
            } else {
              if (new Boolean(userTable).booleanValue()) {
                 UITableCustom.removeColumn(context, columns, "Snippets");
             }
          }

            // Receives the shared controlMap, which the finally block completes and stores.
            columns = processColumns(context, controlMap, columns, request);

            if (columns != null && columns.size() > 0) {
                // If no sort column was given and none was set by the retained-ids block, the
                // first processed column is used.
                if (sortColumnName == null || (sortColumnName.length() == 0 && !"none".equalsIgnoreCase(sortColumnName))) {
                    HashMap column = (HashMap) columns.get(0);
                    sortColumnName = getName(column);
                }
            }

            // A user table with no saved sort columns is marked "none" explicitly.
            if (new Boolean(userTable).booleanValue() && !multiColumnSort) {
                // check for custom table
                String requestSortColumns = (String) request.get("customSortColumns");
                if (requestSortColumns == null || requestSortColumns.length() == 0) {
                    request.put("customSortColumns", "none");
                }
            }

            // get the first sort column and direction
            if ("false".equalsIgnoreCase(getValue(request, "multiColumnSort"))) {
                // Only the first sort column and direction are kept when multiColumnSort is
                // "false". "Name,Rev" with "descending,ascending" gives Name and descending. An
                // empty direction becomes "ascending".
                StringTokenizer tSort = new StringTokenizer(sortColumnName, ",");
                StringTokenizer dSort = new StringTokenizer(sortDirection, ",");
                if (tSort.hasMoreTokens()) {
                    sortColumnName = tSort.nextToken();
                }
                if (dSort.hasMoreTokens()) {
                    sortDirection = dSort.nextToken();
                } else {
                    sortDirection = "ascending";
                }
            }

            String registeredSuite = getValue(request, "suiteKey");

            // check for the StringResource file id to be passed and get the
            // localized page header
            if (header == null || header.length() == 0) {
                // get the default header name
                header = "emxFramework.StructureNavigator.DefaultHeader";
                // The default header is resolved with the Framework suite; a header from the
                // request is resolved with the suiteKey. Both use objectId, which may now be the
                // table row's object.
                header = UINavigatorUtil.parseHeader(context, pageContext, header, objectId, "Framework", languageStr);
            } else if (header.length() > 0) {
            	header = UINavigatorUtil.parseHeader(context, pageContext, header, objectId, registeredSuite, languageStr);
            }

            if (subHeader == null || subHeader.length() == 0) {
                subHeader = "";
            } else if (subHeader.length() > 0) {
            	subHeader = UINavigatorUtil.parseHeader(context, pageContext, subHeader, objectId, registeredSuite, languageStr);
            }

            // With customization on, the plain-text custom prefix goes before the sub header. The
            // trim in the finally block removes the trailing space when the sub header is empty.
            if (customizationOnProperty.equalsIgnoreCase("enable")) {
                subHeader = customSubHeader1 + " " + subHeader;
            }

            // Read before the program value is rewritten further down. Root node information is
            // fetched only when neither a program nor an inquiry is present, and otherwise
            // rootNodeInfo stays empty.
            String queryProgram = getValue(request, "program");
            String inquiryProgram = getValue(request, "inquiry");

            if ((queryProgram != null && queryProgram.length() > 0) ||
                    (inquiryProgram != null && inquiryProgram.length() > 0)) {
                // No need to get root object information
            } else {
                // get Root Node Information
                rootNodeInfo = getRootNodeInfoMap(context, objectId, request, columns);
            }

            MapList columnMapList = new MapList();
            String attrName = null;

            Map columnMap = null;
            Map settings = null;
			UIForm uiForm = new UIForm();
            String columnType = null;
            // Rebuilds the column list with the same maps in the same order, changing their
            // settings in place. For attribute columns, the attribute name comes from the
            // relationship expression if present, else from the business object expression.
            for (Iterator mI = columns.iterator(); mI.hasNext();) {
                Map column = (Map) mI.next();
				settings = (Map)column.get("settings");
				columnType =(String) settings.get("Field Type");
				if(columnType!=null && "attribute".equals(columnType)){
					String select = (String)column.get("expression_relationship");
					String businessSelect = (String)column.get("expression_businessobject");
					if (select!= null)  {
							attrName = uiForm.getAttrNameFromSelect(select);
						}else{
							if (businessSelect!= null)  {
								attrName = uiForm.getAttrNameFromSelect(businessSelect);
							}
						}

					AttributeType attType = new AttributeType(attrName);
					try {
						attType.open(context);
						// Multi-valued attributes lose their Editable setting and are flagged
						// isMultiVal "true". Real-typed attributes are also marked attributeType
						// "real".
						boolean multivalue = attType.isMultiVal();
						String dataType = attType.getDataType(context);
						if(multivalue){
							settings.remove("Editable");
							settings.put("isMultiVal", "true");
						}else{
							settings.put("isMultiVal", "false");
						 }
						if(dataType!=null&&"real".equals(dataType)){
							settings.put("attributeType", "real");
						 }
						attType.close(context);
					} catch (Exception e) {
						// attribute details are optional; the column keeps its settings
					}
				 }

				columnMap = column;

                columnMapList.add(columnMap);
            }


            columns = columnMapList;
            relationship = getValue(request, "relationship");
            String relExpand = "";
            String hasRelationshipFilter = getValue(request, "relationshipFilter");
            boolean getLastSelectedRelationship = true;

            // relationshipFilter "true" makes processFilterParam receive true for using the last
            // selected relationship.
            if (hasRelationshipFilter != null && hasRelationshipFilter.equalsIgnoreCase("true")) {
                getLastSelectedRelationship = true;
            } else {
                getLastSelectedRelationship = false;
            }

            relationship = processFilterParam(context, relationship, "Relationship", getLastSelectedRelationship,
                    relationshipFilterMap, languageStr);

            // When more than one relationship is listed, an extra localized all-listed entry maps
            // to the combined value that processFilterParam returned. An empty result then becomes
            // the wildcard "*".
            if (relationshipFilterMap != null && relationshipFilterMap.size() > 1) {
                String tempVal =
                    UINavigatorUtil.getI18nString("emxFramework.FreezePane.Filter.AllListed",
                            "emxFrameworkStringResource", languageStr);
                relationshipFilterMap.put(tempVal, relationship);
            }
            String selectedType = "";
            if (relationship == null || relationship.length() == 0) {
                relationship = "*";
            }

            type = getValue(request, "type");
            String typeExpand = "";
            String hasTypeFilter = getValue(request, "typeFilter");
            boolean getLastSelectedType = true;

            // The type filter follows the same rules as the relationship filter above, including
            // the all-listed entry and the "*" default.
            if (hasTypeFilter != null && hasTypeFilter.equalsIgnoreCase("true")) {
                getLastSelectedType = true;
            } else {
                getLastSelectedType = false;
            }

            type =
                processFilterParam(context, type, "Type", getLastSelectedType, typeFilterMap, languageStr);

            if (typeFilterMap != null && typeFilterMap.size() > 1) {
                String tempVal =
                    UINavigatorUtil.getI18nString("emxFramework.FreezePane.Filter.AllListed",
                            "emxFrameworkStringResource", languageStr);
                typeFilterMap.put(tempVal, type);
            }
            if (type == null || type.length() == 0) {
                type = "*";
            }

            // cache relationship and type in request map
            request.put("type", type);
            request.put("relationship", relationship);

            // default name for the root node
            request.put("RootLabel", getValue(rootNodeInfo, "name"));

            // Short keys map to localized texts, all from emxFrameworkStringResource; the map is
            // stored as Labels in the control map.
            labelsMap.put("Type",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Filter.Type", "emxFrameworkStringResource", languageStr));
            labelsMap.put("Relationship",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Filter.Relationship", "emxFrameworkStringResource", languageStr));
            labelsMap.put("Lookup",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.Lookup", "emxFrameworkStringResource", languageStr));
            labelsMap.put("Apply",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.Apply", "emxFrameworkStringResource", languageStr));
            labelsMap.put("Save",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.Save", "emxFrameworkStringResource", languageStr));
            labelsMap.put("Close",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.Close", "emxFrameworkStringResource", languageStr));
            labelsMap.put("Reset",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.Reset", "emxFrameworkStringResource", languageStr));
            labelsMap.put("Previous",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.Previous", "emxFrameworkStringResource", languageStr));
            labelsMap.put("ApplyBtn",
                        UINavigatorUtil.getI18nString("emxFramework.Common.Tooltip.ApplyBtn", "emxFrameworkStringResource", languageStr));
            labelsMap.put("LookupBtn",
                        UINavigatorUtil.getI18nString("emxFramework.Common.Tooltip.LookupBtn", "emxFrameworkStringResource", languageStr));
            labelsMap.put("ResetBtn",
                        UINavigatorUtil.getI18nString("emxFramework.Common.Tooltip.ResetBtn", "emxFrameworkStringResource", languageStr));
            labelsMap.put("NoObjectsFound",
                        UINavigatorUtil.getI18nString("emxFramework.Commom.NoObjectsFound", "emxFrameworkStringResource", languageStr));
            labelsMap.put("Level",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Level", "emxFrameworkStringResource", languageStr));
            labelsMap.put("MassUpdate",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.MassUpdate", "emxFrameworkStringResource", languageStr));
            labelsMap.put("to",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.to", "emxFrameworkStringResource", languageStr));
            labelsMap.put("from",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.from", "emxFrameworkStringResource", languageStr));
            labelsMap.put("Refresh",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.Action.Refresh", "emxFrameworkStringResource", languageStr));
            labelsMap.put("DiffCode",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.SBCompare.DiffCode.TableHeader", "emxFrameworkStringResource", languageStr));
            labelsMap.put("RG.Level1",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.RowGrouping.Level1", "emxFrameworkStringResource", languageStr));
            labelsMap.put("RG.Level2",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.RowGrouping.Level2", "emxFrameworkStringResource", languageStr));
            labelsMap.put("RG.Level3",
                        UINavigatorUtil.getI18nString("emxFramework.FreezePane.RowGrouping.Level3", "emxFrameworkStringResource", languageStr));

            // For Expand Program Filter
            String programExpand = "";
            String expandProgramValue = "";
            String selectedProgramValue = "";
            String programNameValue = "";

            // Expand program choice, from lowest to highest priority: the first labelled item of
            // expandProgramMenu (or a command with that name), then expandProgram, then
            // selectedProgram. Each value has the form program:function; for example, a first item
            // with program P and function F gives "P:F", but a request selectedProgram "Q:G" wins.
            if ((expandProgram != null && expandProgram.length() > 0) ||
                    (expandProgramMenu != null && expandProgramMenu.length() > 0) ||
                    (selectedProgram != null && selectedProgram.length() > 0)) {

                if (expandProgramMenu != null && expandProgramMenu.length() > 0) {

                    if (UIMenu.getMenu(context, expandProgramMenu) != null) {
                        MapList expandProgramFilterList = UIMenu.getMenu(context, expandProgramMenu,
                                uiIndentedTableVector);
                        int expandProgramListSize = expandProgramFilterList.size();
                        int ii = 0;

                        for (ii = 0; ii < expandProgramListSize; ii++) {
                            HashMap item = (HashMap) expandProgramFilterList.get(ii);
                            String actionLabel = UINavigatorUtil.getI18nString(UIMenu.getLabel(item),
                                    UINavigatorUtil.getStringResourceFileId(UIMenu.getSetting(item, "Registered Suite")),
                                    languageStr);
                            String temprogram = UIMenu.getSetting(item, "program");
                            String temFunction = UIMenu.getSetting(item, "function");

                            if (actionLabel.length() > 0 && temprogram.length() > 0) {
                                // Entries are listed by label in the TreeMap. An item with an
                                // empty function still gets in, as "P:".
                                programFilterMap.put(actionLabel, temprogram + ":" + temFunction);
                                if (ii == 0) {
                                    selectedProgramValue = temprogram + ":" + temFunction;
                                }
                            }
                        }
                    } else if (UIMenu.getCommand(context, expandProgramMenu) != null) {
                        HashMap programCommand = UIMenu.getCommand(context, expandProgramMenu);
                        String tempProgram = UIMenu.getSetting(programCommand, "program");
                        String tempFunction = UIMenu.getSetting(programCommand, "function");
                        selectedProgramValue = tempProgram + ":" + tempFunction;
                    }
                }
                if (selectedProgram != null && selectedProgram.trim().length() > 0) {
                    expandProgramValue = selectedProgram.trim();
                    selectedProgramValue = expandProgramValue;
                } else if (expandProgram != null && expandProgram.trim().length() > 0) {
                    selectedProgramValue = expandProgram.trim();
                }
                if (selectedProgramValue != null && selectedProgramValue.length() > 0) {
                    request.put("selectedProgram", selectedProgramValue);
                }
            }

            String programLabelValue = "";
            // Pairs each comma-separated program with the label at the same index, so there must
            // be at least as many labels as programs. Labels are localized with the
            // StringResourceFileId request value.
            if (program.length() > 0 && programLabel.length() > 0) {

                StringList programList = FrameworkUtil.split(program, ",");
                StringList programLabelList = new StringList();
                int programListSize = programList.size();
                int ii = 0;

                if (programLabel.length() > 0) {
                    programLabelList = FrameworkUtil.split(programLabel, ",");
                }
                for (ii = 0; ii < programListSize; ii++) {
                    String programValue = (String) programList.get(ii);
                    String programLabelKey = (String) programLabelList.get(ii);
                    programLabelValue = UINavigatorUtil.getI18nString(programLabelKey, getValue(request,
                                "StringResourceFileId"), languageStr);
                    String queryProgramName = "";
                    String queryFunctionName = "";
                    if (!isInquiry) {
                        // Non-inquiry values must have the form name:function; a value without ":"
                        // makes get(1) throw.
                        queryProgramName = (String) FrameworkUtil.split(programValue, ":").get(0);
                        queryFunctionName = (String) FrameworkUtil.split(programValue, ":").get(1);
                    }

                    if (programLabelValue.length() > 0) {
                        HashMap queryList = new HashMap();

                        if (isInquiry) {
                            // Each entry is a one-pair map from the localized label to
                            // "value|labelKey". For example, programs "P1:f1,P2:f2" with labels
                            // "k1,k2" give {L1=P1:f1|k1} and {L2=P2:f2|k2}.
                            queryList.put(programLabelValue, programValue + "|" + programLabelKey);
                        } else {
                            queryList.put(programLabelValue, queryProgramName + ":" + queryFunctionName + "|" +
                                    programLabelKey);
                        }

                        programMenuFilter.add(queryList);
                        if (ii == 0 && !isInquiry) {
                            programNameValue = queryProgramName + ":" + queryFunctionName;
                        }
                    }
                }
                // For non-inquiry lists, the first entry with a non-empty label becomes the
                // request program; with the example above, that is "P1:f1".
                if (programNameValue.length() > 0 && !isInquiry) {
                    request.put("program", programNameValue);
                }
            }

        } catch (Exception e) {
            // Prints the trace to standard output, then rethrows with only the exception's text.
            e.printStackTrace(System.out);

            throw (new FrameworkException(e.toString()));
        } finally {
            // Runs on success and on failure, so whatever was worked out before an exception is
            // still stored under t.
            subHeader = subHeader.trim();

            controlMap.put("PageHeader", header);
            controlMap.put("subHeader", subHeader);
            controlMap.put("DecimalPrecision",decimalPrecision);
            controlMap.put("ObjectInfo", rootNodeInfo);
            controlMap.put("SortColumnName", sortColumnName);
            controlMap.put("SortDirection", sortDirection);
            controlMap.put("TableFilter", tableFilterMap);
            controlMap.put("RelationshipFilter", relationshipFilterMap);
            controlMap.put("Labels",labelsMap);
            controlMap.put("TypeFilter", typeFilterMap);
            controlMap.put("relationship", relationship);
            controlMap.put("type", type);

            controlMap.put("ProgramFilter",programFilterMap);

            controlMap.put("IsInquiry", isInquiry ? Boolean.TRUE : Boolean.FALSE);
            controlMap.put("ProgramMenuFilter",programMenuFilter);
            controlMap.put("showMassUpdate", massUpdate);

            // calculations is set to "true" or "false", and hasNumericColumns is added only for
            // "true".
            String showTableCalc = getValue(request, "calculations");
            String loadTotals = "false";
            if (showTableCalc != null && "true".equalsIgnoreCase(showTableCalc)) {
            	showTableCalc = "true";
        		controlMap.put("hasNumericColumns", "true");
            } else {
            	showTableCalc = "false";
            }

            request.put("showTableCalcOptions",showTableCalc);
            
            // sorting is enabled for the indented table unless the request sets it
            if(!request.containsKey("enableSort")){
            	request.put("enableSort","true");
            }            

            // level info is exported for the indented table unless the request sets it
            if(!request.containsKey("exportLevelInfo")){
            	request.put("exportLevelInfo","true");
            }
            
            // With persist, the object list already stored under t is kept and
            // expandMultiLevelsJPO is copied from its stored request. Otherwise a new map starts
            // with an empty object list. Either way the control map, request and columns are
            // replaced.
            if("true".equalsIgnoreCase(persist)){
            	tableData = getTableData(t);	           	          
				Map requestInfo = getRequestMap(tableData);
				request.put("expandMultiLevelsJPO", (Boolean) requestInfo.get("expandMultiLevelsJPO"));
            }
            else {
            	tableData.put("ObjectList", objList);          
            }          
            tableData.put("ControlMap", controlMap);
            tableData.put("RequestMap", request);
            tableData.put("columns", columns);

            _uiTableData.put(t, tableData);
        }
    }

    /**
     * Builds a column named Retained with an image label. It is rendered as HTML by the emxAEFUtil
     * getRetainedImage program, is not sortable and is exported. The column is inserted at index 0
     * of the list passed in, which is changed and returned; a null list is returned as null.
     */
    private MapList getDynamicImageColumn(Context context, MapList columns) {

        HashMap dynamicImageColumn = new HashMap();
        HashMap settings = new HashMap();

        settings.put("Column Type", "programHTMLOutput");
        settings.put("Registered Suite", "Framework");
        settings.put("function", "getRetainedImage");
        settings.put("program", "emxAEFUtil");
        settings.put("Sort Direction", "descending");
        settings.put("Editable", "true");

        dynamicImageColumn.put("settings", settings);
        dynamicImageColumn.put("label", "<img src=\"images/iconRetainedSearch.gif\" align=\"middle\" border=\"0\"/>");
        dynamicImageColumn.put("name", "Retained");
        dynamicImageColumn.put("sorttype", "none");
        dynamicImageColumn.put("Export", "true");

        if (columns != null) {
            columns.add(0, dynamicImageColumn);
        }

        return columns;
    }

    /**
     * Needs the table data and control map that init stored under t. selectedRelationship and
     * selectedType take priority over the request's relationship and type, and empty values become
     * "*". The object list goes into the stored entry even when fetching fails, in which case it
     * is empty.
     */
    public void setChildObjects(Context context, HashMap requestMap, String objId, String t,Vector uiIndentedTableVector)
    throws FrameworkException {

        String sRelationshipParam = "selectedRelationship";
        String sTypeParam = "selectedType";
        String selectedRelationship = getValue(requestMap, sRelationshipParam);
        String selectedType = getValue(requestMap, sTypeParam);

        HashMap tableData = getTableData(t);
        HashMap controlMap = getControlMap(tableData);

        String relationship = "";
        String type = "";

        MapList objectList = new MapList();

        boolean isInquiry = false;
        StringList programExtList = new StringList();
        HashMap programExtMap = new HashMap();
        String logExpandProgram = getValue(requestMap, "expandProgram");
        String selectedLogProgram = getValue(requestMap, "selectedProgram");
        String languageStr = getValue(requestMap, "languageStr");

        String table = getValue(requestMap, "table");
        String selectedTable = getValue(requestMap, "selectedTable");

        try {

            if (selectedRelationship != null && selectedRelationship.length() > 0) {
                relationship = selectedRelationship;
            } else {
                relationship = getValue(requestMap, "relationship");
            }

            if (relationship == null || relationship.length() == 0) {
                relationship = "*";
            }
            if (selectedType != null && selectedType.length() > 0) {
                type = selectedType;
            } else {
                type = getValue(requestMap, "type");
            }
            String selectedprogram = "";
            if (type == null || type.length() == 0) {
                type = "*";
            }

            // Read with a plain get, so it is null when the key is absent, unlike the getValue
            // reads above.
            selectedprogram = (String) requestMap.get("selectedProgram");

            objectList = getObjects(context, requestMap, objId, selectedprogram, relationship, type);

        } catch (Exception e) {
            e.printStackTrace(System.out);
            throw (new FrameworkException(e.toString()));
        } finally {
            // Replaces the relationship and type that init stored, so the control map holds the
            // filters last used to fetch objects.
            controlMap.put("relationship", relationship);
            controlMap.put("type", type);

            tableData.put("ObjectList", objectList);
            tableData.put("ControlMap", controlMap);
            _uiTableData.put(t, tableData);
        }
    }
}
