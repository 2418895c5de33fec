package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;
import com.calnera.jsystem.util.MxStringBuilder;
import com.calnera.jsystem.util.StringUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class UITableCustom extends UITableCommon {

    private static final String PARAM_HIDDEN_COLUMN = "hiddenColumn";
    private static final String PARAM_EXPRESSION_LIST = "expressionList";
    private static final String PARAM_BASIC_LIST = "basicList";
    private static final String PARAM_CURRENT_TABLE_ATTRIBUTE_LIST = "currenTableAttributeList";
    private static final String PARAM_CURRENT_TABLE_RELATIONSHIP_ATTRIBUTE_LIST = "currentTableRelationshipAttributeList";
    protected static final String DATA_ATTRIBUTE_LIST = "attributeList";
    protected static final String DATA_REL_ATTRIBUTE_LIST = "relAttributeList";
    protected static final String DATA_TYPE_LIST = "TypeList";
    private static ArrayList basicColumns = null;
    public static ArrayList attributeExclusionList = null;

    public static MapList getColumns(Context context, String name, Vector assignments) {
        boolean userTable = false;
        try {
            userTable = isUserTable(context, name);
        } catch (Exception ex) {
        }
        return UITableCommon.getColumns(context, name, assignments, userTable);
    }

    public static boolean hasColumn(Context context, MapList columns, String key) throws FrameworkException, MatrixException {
        Iterator itr = columns.iterator();
        HashMap columnData;
        for (columnData = null; itr.hasNext(); columnData = null) {
            columnData = (HashMap) itr.next();
            String colName = (String) columnData.get("name");
            if (key.equals(colName)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isColumnHidden(Context context, MapList columns, String key) throws FrameworkException, MatrixException {
        Iterator itr = columns.iterator();
        HashMap columnData;
        for (columnData = null; itr.hasNext(); columnData = null) {
            columnData = (HashMap) itr.next();
            String colName = (String) columnData.get("name");
            String hidden = (String) columnData.get("hidden");
            if (key.equals(colName) && "true".equals(hidden)) {
                return true;
            }
        }

        return false;
    }

    public static void removeColumn(Context context, MapList columns, String key) throws FrameworkException, MatrixException {
        Iterator itr = columns.iterator();
        HashMap columnData = null;
        while (itr.hasNext()) {
            columnData = (HashMap) itr.next();
            String currColumn = (String) columnData.get("name");
            if (key.equals(currColumn)) {
                itr.remove();
                break;
            }
        }
    }

    public static HashMap getTable(Context context, String calledName) {
        boolean userTable = false;
        try {
            userTable = isUserTable(context, calledName);
        } catch (Exception ex) {
        }
        return UITableCommon.getTable(context, calledName, userTable);
    }

    public String getLastViewedTableName(Context context, String sourceTable) throws FrameworkException {
        String lastViewedTableName = sourceTable;
        List viewTables = getDerivedTableNames(context, sourceTable);
        boolean found = false;
        if (viewTables != null && viewTables.size() > 0) {
            for (Iterator iter = viewTables.iterator(); iter.hasNext();) {
                String derivedTableName = (String) iter.next();
                try {
                    String cmd = "print table $1 select $2";
                    String res = MqlUtil.mqlCommand(context, cmd,
                            new String[]{derivedTableName, "property[MX_CURRENT_TABLE].value"});
                    if (res != null && res.length() > 0) {
                        StringList mqlData = parseTableCommands(context, res);
                        if (mqlData != null && mqlData.size() > 0 && "true".equalsIgnoreCase((String) mqlData.get(0))) {
                            found = true;
                            lastViewedTableName = derivedTableName;
                            break;
                        }
                    }
                } catch (Exception ex) {
                    throw new FrameworkException(ex.toString());
                }
            }

        }
        if (!found) {
            lastViewedTableName = getSystemTableName(context, sourceTable);
        }
        return lastViewedTableName;
    }

    public void setCurrentTable(Context context, String possibleCurrentTable) throws FrameworkException {
        String currentTableName = getLastViewedTableName(context, possibleCurrentTable);
        if (!currentTableName.equals(possibleCurrentTable)) {
            if (isUserTable(context, currentTableName)) {
                try {
                    String derivedTableName = "modify table $1 remove property $2";
                    MqlUtil.mqlCommand(context, derivedTableName,
                            new String[]{currentTableName, "MX_CURRENT_TABLE"});
                } catch (Exception ex) {
                    throw new FrameworkException(ex.toString());
                }
            }
            if (isUserTable(context, possibleCurrentTable)) {
                try {
                    String derivedTableName = "modify table $1 property $2 value $3";
                    MqlUtil.mqlCommand(context, derivedTableName,
                            new String[]{possibleCurrentTable, "MX_CURRENT_TABLE", "true"});
                } catch (Exception ex) {
                    throw new FrameworkException(ex.toString());
                }
            }
        }
    }

    public static List getDerivedTableNames(Context context, String sourceTable) throws FrameworkException {
        String res = null;
        String derivedTableName = getSystemTableName(context, sourceTable);
        String selectTableName = "derivative[" + context.getUser() + "].name";
        String cmd = "print table $1 system select $2";
        List derivedTableList = new ArrayList();
        try {
            res = MqlUtil.mqlCommand(context, cmd, new String[]{derivedTableName, selectTableName});
            if (res != null && res.length() > 0) {
                derivedTableList = parseTableCommands(context, res);
            }
            Collections.sort(derivedTableList);
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        return derivedTableList;
    }

    protected static HashMap parseCommands(String result) throws FrameworkException {
        BufferedReader reader = new BufferedReader(new StringReader(result));
        StringList mrgLst = null;
        StringList lst1 = null;
        HashMap mqlData = new HashMap();
        mrgLst = new StringList();
        lst1 = new StringList();

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int equalsIdx = line.indexOf('=');
                String value = "";
                if (equalsIdx != -1 && line.length() > equalsIdx + 1) {
                    value = line.substring(equalsIdx + 1).trim();
                    if (line.startsWith("name")) {
                        mqlData.put("Name", value);
                    } else if (line.startsWith("hidden")) {
                        mqlData.put("Hidden", value);
                    } else if (line.startsWith("type")) {
                        mqlData.put("Type", value);
                    } else if (line.startsWith("multiline")) {
                        mqlData.put("MultiLine", value);
                    } else if (line.startsWith("range")) {
                        mrgLst.add(value);
                        mqlData.put("Range", mrgLst);
                    } else if (line.startsWith("attribute")) {
                        lst1.add(value);
                        mqlData.put("Attribute", lst1);
                    } else if (value.startsWith("format")) {
                        value = line.substring(line.indexOf("value") + 6).trim();
                        mqlData.put("format", value);
                    }
                }
            }

        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        return mqlData;
    }

    public static StringList parseTableCommands(Context context, String result) throws FrameworkException {
        StringList mqlData = new StringList();
        BufferedReader reader = new BufferedReader(new StringReader(result));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int equalsIdx = line.indexOf('=');
                if (equalsIdx != -1 && line.length() > equalsIdx + 1) {
                    mqlData.add(line.substring(equalsIdx + 1).trim());
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        return mqlData;
    }

    public static String getImageColumnLabel(String label, String newLabel, String alt) throws Exception {
        return getImageColumnLabel(label, alt != null && !"".equals(alt) ? alt : newLabel);
    }

    public static String getImageColumnLabel(String label, String newLabel) throws Exception {
        MxPattern IMAGE_PATTERN1 = MxPattern.compile("<img.* src=.*>.*</img>");
        MxPattern IMAGE_PATTERN2 = MxPattern.compile("<img.* src=.*/>");
        MxPattern IMAGE_PATTERN3 = MxPattern.compile("<img.* src=.*>");
        MxMatcher match1 = IMAGE_PATTERN1.matcher(label);
        MxMatcher match2 = IMAGE_PATTERN2.matcher(label);
        MxMatcher match3 = IMAGE_PATTERN3.matcher(label);
        if (match1.matches() || match2.matches() || match3.matches()) {
            label = newLabel;
        }
        return label;
    }

    private MapList getHiddenColumns(Context context, String calledName, String uiType) throws Exception {
        MapList hiddenColumns = new MapList();
        MapList accessColumns = new MapList();
        MapList visibleColumns = new MapList();
        HashMap requestMap = getRequestMap(calledName);
        String sourceTable = getCurrentTableName(context, calledName);
        boolean bUserTable = (Boolean) requestMap.get("userTable");
        if (uiType.equalsIgnoreCase("New") && bUserTable) {
            sourceTable = getSystemTableName(context, sourceTable);
        }
        
        HashMap tableData = getTable(context, sourceTable);
        if (tableData != null && tableData.size() > 0) {
            MapList properties = (MapList) tableData.get("columns");
            Vector assignments = PersonUtil.getAssignments(context);
            Iterator columnItr = properties.iterator();
            while (columnItr.hasNext()) {
                HashMap col = (HashMap) columnItr.next();
                if (UICache.checkAccess(col, assignments)) {
                    accessColumns.add(clone(col));
                }
            }

            getTableData(calledName);
            getValue(requestMap, "suiteDirectory");
            String languageStr = getValue(requestMap, "languageStr");
            Locale locale = new Locale(languageStr);
            String objectId = getValue(requestMap, "objectId");
            BusinessObject accessBusObj = null;
            if (objectId.length() > 0) {
                accessBusObj = new BusinessObject(objectId);
            } else if (PersonUtil.isPersonObjectSchemaExist(context)) {
                accessBusObj = PersonUtil.getPersonObject(context);
            }

            for (int i = 0; i < accessColumns.size(); ++i) {
                HashMap col = (HashMap) accessColumns.get(i);
                HashMap colSettings = getSettings(col);
                if (UINavigatorUtil.checkAccessForSettings(context, accessBusObj, requestMap, colSettings)) {
                    visibleColumns.add(col);
                }
            }

            String strGroupHeader = EnoviaResourceBundle.getProperty(context,
                    "emxFrameworkStringResource", locale,
                    "emxFramework.UITable.Column.Group_Header");
            for (int i = 0; i < visibleColumns.size(); ++i) {
                HashMap map = new HashMap();
                HashMap col = (HashMap) visibleColumns.get(i);
                HashMap colSettings = (HashMap) col.get("settings");
                String registeredSuite = (String) colSettings.get("Registered Suite");
                String columnType = (String) colSettings.get("Column Type");
                String hidden = (String) col.get("hidden");
                String sortable = (String) col.get("Sortable");
                if (sortable == null || "".equals(sortable)) {
                    sortable = "true";
                }
                String regd = "";
                if (registeredSuite != null && registeredSuite.length() != 0) {
                    UINavigatorUtil.getRegisteredDirectory(context, registeredSuite);
                    regd = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
                }
                
                if ("true".equalsIgnoreCase(hidden)) {
                  if(!"separator".equalsIgnoreCase(columnType)){
                    String colName = (String) col.get("name");
                    MxStringBuilder nameBuilder = new MxStringBuilder(64);
                    nameBuilder.append("hidden@");
                    nameBuilder.append(colName);
                    map.put("name", nameBuilder.toString().trim());
                    String label = (String) col.get("label");
                    if (columnType != null && !"".equals(columnType)) {
                        if (label != null && !"".equals(label)) {
                          if(!columnType.equalsIgnoreCase("icon") && 
                              !columnType.equalsIgnoreCase("File") && 
                              !columnType.equalsIgnoreCase("Image") && 
                              !columnType.equalsIgnoreCase("Separator")){
                            label = getImageColumnLabel(label, colName);
                          }
                        }
                    } else if (label != null && !"".equals(label)) {
                        label = getImageColumnLabel(label, colName);
                    }
                    
                    if (label == null || "".equals(label)
                            || "&nbsp;".equals(label)) {
                        label = (String) col.get("alt");
                    }
                    if (label != null && !"".equals(label)) {
                        label = FrameworkUtil.findAndReplace(EnoviaResourceBundle.getProperty(context,
                                regd, locale,label),"<" , "&lt;");
                        label = FrameworkUtil.findAndReplace(label, ">",
                            "&gt;");
                    }
                    
                    if (columnType != null && !"".equals(columnType)
                            && (label == null || "".equals(label))) {
                        if ("file".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Quickfile");
                        } else if ("checkbox".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Checkbox");
                        } else if ("image".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Image");
                        } else if ("icon".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Icon");
                        }
                    }
                    
                    if(label == null) 
                        label = colName; 
        
                    String groupHeader = (String) colSettings.get("Group Header");
                    if (groupHeader == null || "".equals(groupHeader)) {
                        groupHeader = "false";
                    }
                    groupHeader = EnoviaResourceBundle.getProperty(context, regd,
                            locale, groupHeader);
                    if (false == "false".equals(groupHeader)) {
                        MxStringBuilder testResult = new MxStringBuilder(32);
                        testResult.append(label);
                        testResult.append("(");
                        testResult.append(groupHeader);
                        testResult.append(strGroupHeader);
                        testResult.append(")");
    
                        label = testResult.toString();
                    }
                    
                    if ("Dynamic".equals(columnType)) {
                        String colPostFix = EnoviaResourceBundle.getProperty(
                                context, "emxFrameworkStringResource", locale,
                                "emxFramework.UITable.Column.Dynamiccolumn");
                        label = label + colPostFix;
                    }
                    map.put("displayLabel", label.trim());
                    String width = (String) colSettings.get("Width");
                    if (bUserTable) {
                        width = (String) colSettings.get("customWidth");
                    }
                    if (width == null || "".equals(width)) {
                        width = "default";
                    }
                    map.put("width", width.trim());
                    map.put("Column Type", columnType);
                    map.put("label", label);
                    map.put("sortable", sortable);
                    hiddenColumns.add(map);
                }
               } 
            } 
        } 
        return hiddenColumns;
    }

    public MapList getCurrentTableVisibleColumns(Context context, String calledName, String uiType) throws Exception {
        HashMap colMap = null;
        Vector assignments = PersonUtil.getAssignments(context);
        HashMap requestMap = getRequestMap(calledName);
        String reqUiType = (String) requestMap.get("uiType");
        boolean userTable = ((Boolean) requestMap.get("userTable")).booleanValue();
        String languageStr = (String) requestMap.get("languageStr");
        Locale locale = new Locale(languageStr);
        getValue(requestMap, "suiteDirectory");
        String strGroupHeader = EnoviaResourceBundle.getProperty(context,
                "emxFrameworkStringResource", locale,
                "emxFramework.UITable.Column.Group_Header");

        HashMap parameterMap = new HashMap();
        String sourceTable = getCurrentTableName(context, calledName);
        HashMap tableData = null;
        MapList columns = null;
        String fp = null;
        if (uiType.equalsIgnoreCase("New")) {
            sourceTable = getSystemTableName(context, sourceTable);
            columns = getColumns(context, sourceTable, assignments);
            columns = processColumns(context, parameterMap, columns, requestMap);
            fp = getValue(requestMap, "dynamicFreezePane");
            if (fp == null || "".equals(fp)) {
                fp = getValue(requestMap, "freezePane");
            }
        } else {
            tableData = getTable(context, sourceTable);
            columns = getColumns(context, sourceTable, assignments);
            columns = processColumns(context, parameterMap, columns, requestMap);
            fp = getValue(requestMap, "dynamicCustomFreezePane");
            if (fp == null || "".equals(fp)) {
                fp = getProperty(tableData, "customFreezePane");
            }
        }
        int fpSplit = calculateSplitParameter(requestMap, columns, fp);
        if (fpSplit != 0) {
            Integer fpInter = new Integer(fpSplit);
            requestMap.put("customSplit", fpInter.toString());
        } else {
            requestMap.put("customSplit", "1");
        }

        String registeredSuite = "";

        int size = columns.size();
        MapList currentTableColumns = new MapList();
        for (int i = 0; i < size; i++) {
            HashMap map = new HashMap();
            colMap = (HashMap) columns.get(i);
            HashMap colSettings = (HashMap) colMap.get("settings");
            registeredSuite = (String) colSettings.get("Registered Suite");
            String columnType = (String) colSettings.get("Column Type");
            String colName = ((String) colMap.get("name")).trim();
            String label = (String) colMap.get("label");
            
            if (columnType != null && !"".equals(columnType)) {
                if (label != null && !"".equals(label)) {
                  if(!columnType.equalsIgnoreCase("icon") && 
                      !columnType.equalsIgnoreCase("File") && 
                      !columnType.equalsIgnoreCase("Image") && 
                      !columnType.equalsIgnoreCase("Separator")){
                    label = getImageColumnLabel(label, colName);
                  }
                }
            } else if (label != null && !"".equals(label)) {
                label = getImageColumnLabel(label, colName);
            }
            String regd = "";
            if (registeredSuite != null && registeredSuite.length() != 0) {
                UINavigatorUtil.getRegisteredDirectory(
                        context, registeredSuite);
                regd = UINavigatorUtil.getStringResourceFileId(context,
                        registeredSuite);
            }
            
            if (label == null || "".equals(label) || "&nbsp;".equals(label)) {
                label = (String) colMap.get("alt");
            }
            
            String width = (String) colSettings.get("Width");
            if (userTable) {
                width = (String) colSettings.get("customWidth");
            }
            if (width == null || "".equals(width))
                width = "default";
            if (columnType != null && !"".equals(columnType)) {
                if ("file".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context,
                            "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Quickfile");
                } else if ("checkbox".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context,
                            "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Checkbox");
                } else if ("image".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context,
                            "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Image");
                } else if ("icon".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context,
                            "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Icon");
                }
            }
            
           if(columnType != null && "separator".equalsIgnoreCase(columnType)){
             label = EnoviaResourceBundle.getProperty(context,
                  "emxFrameworkStringResource", locale,
                  "emxFramework.Basic.Separator");
           }
           if(label == null) 
             label = colName; 
    
            if (label != null && label.length() > 0)
                label = label.trim();
            String sortable = (String) colSettings.get("Sortable");
            if (sortable == null || "".equals(sortable)) {
                sortable = "true";
            }

            String groupHeader = (String) colSettings.get("Group Header");
            if (groupHeader == null || "".equals(groupHeader)) {
                groupHeader = "false";
            }
            groupHeader = EnoviaResourceBundle.getProperty(context, regd,
                    locale, groupHeader);
            MxStringBuilder testResult = new MxStringBuilder(32);
            testResult.append(label);
            if (false == "false".equals(groupHeader)) {
                testResult.append("(");
                testResult.append(groupHeader);
                testResult.append(strGroupHeader);
                testResult.append(")");
            }
            
            if ("Dynamic".equals(columnType)) {
                String colPostFix = EnoviaResourceBundle.getProperty(context,
                        "emxFrameworkStringResource", locale,
                        "emxFramework.UITable.Column.Dynamiccolumn");
                testResult.append(colPostFix);
            }
            label = testResult.toString();
            
            map.put("name", "system@" + colName);
            map.put("displayLabel", label);
            map.put("width", width.trim());
            map.put("sortable", sortable.trim());
            map.put("Column Type", columnType);
            
            String exp_busObj = (String) colMap.get("expression_businessobject");
            if (exp_busObj != null) {
                map.put("expression", exp_busObj.trim());
                currentTableColumns.add(map);
            } else {
                String exp_rel = (String) colMap.get("expression_relationship");
                if (exp_busObj == null) {
                    exp_busObj = exp_rel;
                }
                if (exp_busObj != null) {
                    map.put("expression", exp_busObj.trim());
                }
                currentTableColumns.add(map);
            }
        }
        
        return currentTableColumns;
    }
    
    public static boolean IsColumnExists(String clmType, String clmExp,
            HashSet currentTableList) {
        String exp = clmExp;
        String type = clmType;
        boolean found = false;
        Iterator currIt = currentTableList.iterator();
        while (currIt.hasNext()) {
            String col = (String) currIt.next();
            String colType = col.substring(0, col.indexOf("@")).trim();
            String colExp = col.substring(col.indexOf("@") + 1, col.length())
                    .trim();
            if (!colExp.equals("separator")) {
                if (colType.equalsIgnoreCase(type) && colExp.equalsIgnoreCase(exp)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Same as IsColumnExists(clmType, clmExp, currentTableList).
     */
    public static boolean IsColumnExists(Context context, String clmType, String clmExp,
            HashSet currentTableList) {
        return IsColumnExists(clmType, clmExp, currentTableList);
    }

    public static HashSet getCurrentTableExpressionList(MapList currentTableList) {
        int size = currentTableList.size();
        HashMap hash = null;
        HashMap settings = null;
        HashSet selectedExpressions = new HashSet();
        for (int i = 0; i < size; i++) {
            hash = (HashMap) currentTableList.get(i);
            String expression1 = (String) hash.get("expression_businessobject");
            String columnType = "";
            settings = (HashMap) hash.get("settings");
            if (settings != null && settings.size() > 0)
                columnType = (String) settings.get("Column Type");
            if ((columnType != null && "separator".equalsIgnoreCase(columnType)) && !("".equals(columnType))) {
                expression1 = "separator";
            }
            if (expression1 != null) {
                selectedExpressions.add("BusinessObject@" + expression1);
            } else {
                if (expression1 == null) {
                    expression1 = (String) hash.get("expression_relationship");
                    if ((columnType != null && "separator".equalsIgnoreCase(columnType)) && !("".equals(columnType))) {
                        expression1 = "separator";
                    }
                }
                if (expression1 != null) {
                    selectedExpressions.add("RelationShip@" + expression1);
                }
            }
        }
        return selectedExpressions;
    }


    private MapList getSelectExpressionList(Context context,
            String calledName, HashSet currentTableList,
            HashSet selectedExpressions) throws FrameworkException,
            MatrixException {
        MapList selectExpressions = new MapList();
        HashMap tableData = getTableData(calledName);
        String languageStr = getValue(getRequestMap(calledName), "languageStr");
        HashSet typeList = (HashSet) tableData.get(DATA_TYPE_LIST);
        HashSet propertyNames = new HashSet();
        if (typeList != null && typeList.size() > 0) {
            Iterator typesItr = typeList.iterator();
            while (typesItr.hasNext()) {
                String type = (String) typesItr.next();
                String adminTypeStr = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
                MxStringBuilder selectExpressionsKey = new MxStringBuilder(16);
                selectExpressionsKey.append("emxFramework.UITable.Customization.");
                selectExpressionsKey.append(adminTypeStr);
                selectExpressionsKey.append(".SelectExpression.InclusionList");
                
                String keys = null;
                try {
                    keys = EnoviaResourceBundle.getProperty(context, selectExpressionsKey.toString());
                } catch (Exception e) {
                    // the inclusion list is optional for a type
                }
                if (keys != null) {
                    StringTokenizer stz = new StringTokenizer(keys, ",");
                    while (stz.hasMoreTokens()) {
                        String key = stz.nextToken().trim();
                        String actualValue = key;
                        if(!withInAttributeExclusionList(context,key) && !(hiddenAttributeSelectExpression(context,key))) {
                            if (!key.startsWith("$")) {
                              key = "$<" + key + ">";
                            }
                            try {
                                actualValue = UIExpression.substituteValues(context, key);
                            } catch (Exception e) {
                                // keep the unresolved expression
                            }
                            if(!IsColumnExists("BusinessObject", actualValue, currentTableList)) {
                                HashMap expressionData = new HashMap();
                                selectedExpressions.add(actualValue);
                                String displayLabel = "";
                                String attributeExpression = "";
                                if (key.startsWith("$")) {
                                  attributeExpression = key.substring(key.indexOf("<") + 1, key.indexOf(">"));
                                } else {
                                  attributeExpression = key;
                                }
                                
                                if (!propertyNames.contains(attributeExpression)) {
                                    propertyNames.add(attributeExpression);
                                    MxStringBuilder bundleKey = new MxStringBuilder(32);
                                    bundleKey.append("emxFramework.UITable.Customization.");
                                    bundleKey.append(adminTypeStr);
                                    bundleKey.append(".");
                                    bundleKey.append(attributeExpression);
                                    
                                    String bundleValue = FrameworkUtil.findAndReplace(bundleKey.toString(), " ", "_");
                                    String bundleValue1 = "expression@" + key;
                                    try {
                                        displayLabel = EnoviaResourceBundle.getProperty(
                                                context,
                                                "emxFrameworkStringResource",
                                                new Locale(languageStr),
                                                bundleValue);
                                    } catch (Exception e) {
                                        displayLabel = "";
                                    }
                                    displayLabel = FrameworkUtil.findAndReplace(displayLabel, "<", "&lt;");
                                    displayLabel = FrameworkUtil.findAndReplace(displayLabel, ">", "&gt;");
                                    
                                    expressionData.put("name", "expression@" + attributeExpression);
                                    expressionData.put("displayLabel", displayLabel);
                                    expressionData.put("label", bundleValue);
                                    expressionData.put("expression", bundleValue1);
                                    expressionData.put("width", "default");
                                    selectExpressions.add(expressionData);
                                }
                            }
                        }
                    }
                }
            }
        }
        return selectExpressions;
    }


    private MapList getBasics(Context context, List definedBasics,
            HashSet currentTableList, HashSet selectedExpressions, String calledName)
            throws Exception {
        MapList basics = new MapList();
        HashMap requestMap = getRequestMap(calledName);
        String languageStr = getValue(requestMap, "languageStr");
        String objectBased = (String) requestMap.get("objectBased");

         if( !UIUtil.isNullOrEmpty(objectBased) && "false".equalsIgnoreCase(objectBased) ){
              return basics;
         }

        for (int i = 0; i < definedBasics.size(); i++) {
            String basic = (String) definedBasics.get(i);
            if (!IsColumnExists("BusinessObject", basic, currentTableList)) {
              setStaticAttributeLists(context);
              if (!selectedExpressions.contains(basic) 
                  && !attributeExclusionList.contains(basic)) {
                  HashMap eachBasic = new HashMap();
                  String basicName = basic.substring(0, 1).toUpperCase()
                          + basic.substring(1, basic.length()).toLowerCase();
                  String basicDisplayKey = "emxFramework.Basic." + basicName;
                  basicDisplayKey = FrameworkUtil.findAndReplace(
                          basicDisplayKey, "<", "&lt;");
                  String displayBasic = EnoviaResourceBundle.getProperty(
                          context, "emxFrameworkStringResource", new Locale(
                                  languageStr), "emxFramework.Basic." + basicName);
                  eachBasic.put("name", "basic@" + basicName);
                  eachBasic.put("label", "emxFramework.Basic." + basicName);
                  eachBasic.put("width", "default");
                  eachBasic.put("expression", basic);
                  eachBasic.put("displayLabel", displayBasic);

                  basics.add(eachBasic);
              }
            }
        }
       return basics;
    }


    private MapList getAvailableColumnsAttributes(Context context,
            HashSet currentTableList, HashSet selectedExpressions, String calledName) throws Exception {
        HashSet attributeNames = new HashSet();
        MapList attributes = new MapList();

        HashMap tableData = getTableData(calledName);
        String languageStr = getValue(getRequestMap(calledName), "languageStr");
        Locale locale = new Locale(languageStr);
        HashSet attrList = (HashSet) tableData.get(DATA_ATTRIBUTE_LIST);
        if (attrList == null || attrList.size() <= 0) {
         return attributes;
        }
        String atrname = null;
        Iterator attIt = attrList.iterator();
        while (attIt.hasNext()) {
            atrname = (String) attIt.next();
            String selectExpression = null;
            String displayLabel = null;
            
            AttributeType attributetype = new AttributeType(atrname);
            if (!attributetype.isOpen()) {
                attributetype.open(context);
            }
            boolean isAttributeActiveCustomer = isCustomerAttribute(context, atrname);
            boolean isAttributeVisibleCustomer = isVisibleCustomerAttribute(context, atrname);
            boolean isAttributeHidden = attributetype.isHidden();
            if (!isAttributeHidden && !attributeNames.contains(atrname) 
                 && (!isAttributeActiveCustomer || isAttributeVisibleCustomer) 
                     && isVisibleField(context,atrname)) {
                  attributeNames.add(atrname);
                  String attrNameAlias = null;
                  attrNameAlias = FrameworkUtil.getAliasForAdmin(context,
                          "attribute", atrname, true);
                  MxStringBuilder attrExprVal = new MxStringBuilder(64);
                  attrExprVal.append("attribute[");
                  attrExprVal.append(atrname);
                  attrExprVal.append("].value");
                  String attributeExpression = attrExprVal.toString();
                  setStaticAttributeLists(context);
    
                  if (!attributeExclusionList.contains(attrNameAlias)
                      && !IsColumnExists("BusinessObject", attributeExpression, currentTableList)) {
                      if (!selectedExpressions.contains(attributeExpression)) {
                          HashMap attrColumnData = new HashMap();
                          MxStringBuilder attributeExpressionProgramVal = new MxStringBuilder(64);
                          if (attrNameAlias != null && !"".equals(attrNameAlias)) {
                              attributeExpressionProgramVal
                                      .append("businessobject@");
                              attributeExpressionProgramVal.append("attribute[");
                              attributeExpressionProgramVal
                                      .append(attrNameAlias);
                              attributeExpressionProgramVal.append("].value");
                          } else {
                              attributeExpressionProgramVal
                                      .append("businessobject@");
                              attributeExpressionProgramVal.append("attribute[");
                              attributeExpressionProgramVal.append(atrname);
                              attributeExpressionProgramVal.append("].value");
                          }
                          String bundleValue1 = attributeExpressionProgramVal.toString();
                          String bundleValue = "";
                          displayLabel = atrname;
                          
                          bundleValue = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(atrname, " ", "_");
                          if (EnoviaResourceBundle.getProperty(context,
                                  "emxFrameworkStringResource", locale,
                                  bundleValue).indexOf("emxFramework") <= -1) {
                              displayLabel = EnoviaResourceBundle.getProperty(
                                      context, "emxFrameworkStringResource",
                                      locale, bundleValue);
                          }
                          selectExpression = bundleValue1;
                          attrColumnData.put("name", "businessobject@" + atrname);
                          attrColumnData.put("displayLabel", displayLabel);
                          attrColumnData.put("label", bundleValue);
                          attrColumnData.put("width", "default");
                          attrColumnData.put("expression", selectExpression);
                          attributes.add(attrColumnData);
                      }
                  }
            } 
        }
        return attributes;
    }


    private MapList getRelationshipAttributes(Context context,
            HashSet currentTableList, String calledName) throws Exception {
        MapList relAttributes = new MapList();
        HashSet relAttrib = new HashSet();

        HashMap tableData = getTableData(calledName);
        String languageStr = getValue(getRequestMap(calledName), "languageStr");
        HashSet relAttrList = (HashSet) tableData.get(DATA_REL_ATTRIBUTE_LIST);
        if (relAttrList == null || relAttrList.size() <= 0) {
          return relAttributes;
        }
        String atrname = null;
        Iterator attIt = relAttrList.iterator();
        while (attIt.hasNext()) {
            atrname = (String) attIt.next();
            String selectExpression = null;
            String displayLabel = null;
            
            AttributeType attributetype = new AttributeType(atrname);
            if (!attributetype.isOpen()) {
                attributetype.open(context);
            }
            boolean isAttributeHidden = attributetype.isHidden();
            if (!isAttributeHidden && !relAttrib.contains(atrname)) {
                  relAttrib.add(atrname);
                  String attrNameAlias = null;
                  attrNameAlias = FrameworkUtil.getAliasForAdmin(context,
                          "attribute", atrname, true);
                  MxStringBuilder attrExprVal = new MxStringBuilder(32);
                  attrExprVal.append("attribute[");
                  attrExprVal.append(atrname);
                  attrExprVal.append("].value");
                  String tableCol = attrExprVal.toString();
                  setStaticAttributeLists(context);
                  if (!attributeExclusionList.contains(attrNameAlias)
                      && !IsColumnExists("RelationShip", tableCol, currentTableList)) {
    
                      HashMap attrColumnData = new HashMap();
                      MxStringBuilder attributeExpressionProgramVal = new MxStringBuilder(64);
                      if (attrNameAlias != null && !"".equals(attrNameAlias)) {
                          attributeExpressionProgramVal.append("relationship@");
                          attributeExpressionProgramVal.append("attribute[");
                          attributeExpressionProgramVal
                                  .append(attrNameAlias);
                          attributeExpressionProgramVal.append("].value");
                      } else {
                          attributeExpressionProgramVal.append("relationship@");
                          attributeExpressionProgramVal.append("attribute[");
                          attributeExpressionProgramVal.append(atrname);
                          attributeExpressionProgramVal.append("].value");
                      }
                      
                      String bundleValue = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(atrname, " ", "_");
                      
                      displayLabel = EnoviaResourceBundle
                              .getProperty(context,
                                      "emxFrameworkStringResource", new Locale(
                                              languageStr), bundleValue);
                      selectExpression = attributeExpressionProgramVal
                              .toString();
                      attrColumnData.put("name", "relationship@" + atrname);
                      attrColumnData.put("displayLabel", displayLabel);
                      attrColumnData.put("label", bundleValue);
                      attrColumnData.put("width", "default");
                      attrColumnData.put("expression", selectExpression);
                      relAttributes.add(attrColumnData);
                  }
            }
        }
        return relAttributes;
    }

    private void setAttributeList(Context context, String calledName) throws Exception {
        try {
            HashMap tableData = getTableData(calledName);
            MapList objectList = (MapList) tableData.get("ObjectList");
            if (objectList != null && objectList.size() > 0) {
                StringList attrRelList = getAttributeList(context, objectList);
                HashSet attrList = (HashSet) attrRelList.get(0);
                HashSet relAttrList = (HashSet) attrRelList.get(1);
                HashSet typeList = (HashSet) attrRelList.get(2);
                tableData.put(DATA_ATTRIBUTE_LIST, attrList);
                tableData.put(DATA_REL_ATTRIBUTE_LIST, relAttrList);
                tableData.put(DATA_TYPE_LIST, typeList);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    public HashMap getAvailableColumns(Context context, String calledName, String uiType) throws Exception {
        HashMap availableColumns = new HashMap();
        HashSet selectedExpressions = new HashSet();
        HashMap requestMap = getRequestMap(calledName);
        String sourceTable = getCurrentTableName(context, calledName);
        String currentTableName = sourceTable;
        if (uiType.equalsIgnoreCase("New")) {
            sourceTable = getSystemTableName(context, sourceTable);
        }

        HashMap tableData = getTable(context, sourceTable);
        HashMap olddata = getTableData(calledName);
        setAttributeList(context, calledName);
        MapList currentTableList = (MapList) tableData.get("columns");
        MapList hiddenColumns = getHiddenColumns(context, calledName, uiType);

        hiddenColumns.addSortKey("displayLabel", "ascending", "String");
        hiddenColumns.sort();

        setStaticAttributeLists(context);
        List definedBasics = new ArrayList(basicColumns);
        HashSet currentTableExpressionList = getCurrentTableExpressionList(currentTableList);

        MapList availableColumnsSelectExpressionList = getSelectExpressionList(context, calledName, currentTableExpressionList, selectedExpressions);

        String fullTextMode = getValue(requestMap, "fullTextSearch");
        if ( (!UITableCommon.isUserTable(context, currentTableName) && ("true".equalsIgnoreCase(fullTextMode)))) {
            UITableIndentedUtil.addAvailableFilterColumns(context, requestMap,
                    getControlMap(calledName), currentTableExpressionList,
                    selectedExpressions,
                    availableColumnsSelectExpressionList,
                    definedBasics);
        }
        availableColumnsSelectExpressionList
                .addSortKey("displayLabel", "ascending", "String");
        availableColumnsSelectExpressionList.sort();

        MapList availableColumnsBasicList = getBasics(context, definedBasics,currentTableExpressionList, selectedExpressions, calledName);
        availableColumnsBasicList.addSortKey("label", "ascending", "String");
        availableColumnsBasicList.sort();

        MapList availableColumnsAttributeList = getAvailableColumnsAttributes(context, currentTableExpressionList, selectedExpressions, calledName);
        availableColumnsAttributeList.addSortKey("displayLabel", "ascending", "String");
        availableColumnsAttributeList.sort();

        MapList availableColumnsRelationshipAttributeList = getRelationshipAttributes(context,currentTableExpressionList,calledName);
        availableColumnsRelationshipAttributeList.addSortKey("displayLabel", "ascending", "String");
        availableColumnsRelationshipAttributeList.sort();

        availableColumns.put(PARAM_HIDDEN_COLUMN, hiddenColumns);
        availableColumns.put(PARAM_EXPRESSION_LIST, availableColumnsSelectExpressionList);
        availableColumns.put(PARAM_BASIC_LIST, availableColumnsBasicList);
        availableColumns.put(PARAM_CURRENT_TABLE_ATTRIBUTE_LIST, availableColumnsAttributeList);
        availableColumns.put(PARAM_CURRENT_TABLE_RELATIONSHIP_ATTRIBUTE_LIST, availableColumnsRelationshipAttributeList);
        olddata.remove(DATA_ATTRIBUTE_LIST);
        olddata.remove(DATA_TYPE_LIST);
        olddata.remove(DATA_REL_ATTRIBUTE_LIST);

        return availableColumns;
    }
  
  public static boolean withInAttributeExclusionList(Context context, String key) throws FrameworkException {
    boolean exclusionFlag = false;
    setStaticAttributeLists(context);
    List attributeExclusionList = UITableCustom.attributeExclusionList;
    String attributeExpression = parseSelectExpression(key);
    if(!"".equals(key) && attributeExclusionList.contains(attributeExpression)) {
      exclusionFlag = true;
    } 
    return exclusionFlag;
  }

  private static String parseSelectExpression(String selectExpression) throws FrameworkException {
    String attributeExpression = "";
    if(selectExpression.indexOf("attribute[") >= 0) {
      int index = selectExpression.indexOf("attribute[attribute_");
      if (selectExpression.indexOf("attribute[attribute_") < 0) {
          throw new FrameworkException("Invalid expression" + selectExpression + " in emxSystem.properties");
      } else {
        String tempString = selectExpression.substring(index, selectExpression.length());
        attributeExpression = tempString.substring(tempString.indexOf("[") + 1, tempString.indexOf("]"));
      }
    }
    return attributeExpression;
  }
  
  public static boolean hiddenAttributeSelectExpression(Context context, String selectExpression) throws MatrixException {
    boolean hiddenAttributeFlag = false;
    String attributeExpression = parseSelectExpression(selectExpression);
    if (!"".equals(attributeExpression)) {
      String mxAdminPropertyValue = PropertyUtil.getSchemaProperty(context, attributeExpression);
      AttributeType attrType = new AttributeType(mxAdminPropertyValue);
      try {
        attrType.open(context);
        if (attrType.isHidden()) {
          hiddenAttributeFlag = true;
        }
      } catch (Exception e) {
        // do nothing
      }
    }
      return hiddenAttributeFlag;
  }
    
    /**
     * Creates a derived copy of the system table and applies the customized columns to it.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param calledName
     *            the key of the table request
     * @param tableName
     *            the prefix of the derived table name
     * @param columnListArray
     *            the column maps: modified, basic, relationship attribute,
     *            attribute, edited, separator and snippet columns
     * @param sortInfo
     *            the sort columns, sort directions and freeze pane
     * @param mode
     *            "Edit" when an existing custom table is edited
     * @return the name of the derived table
     */
    @SuppressWarnings("unchecked")
    public  String createCustomTable(Context context, String calledName,
            String tableName, StringList columnListArray,List sortInfo, String mode)
            throws FrameworkException, MatrixException {
        HashMap modifiedColumns                = (HashMap)columnListArray.get(0);
        HashMap basicAddedColumns              = (HashMap)columnListArray.get(1);
        HashMap relattributeModificationList   = (HashMap)columnListArray.get(2);
        HashMap attributeModificationList      = (HashMap)columnListArray.get(3);
        //this list is exclusively for edit columns.
        HashMap editModificationList           = (HashMap)columnListArray.get(4);
        HashMap seperatorColumn                = (HashMap)columnListArray.get(5);
        HashMap snippetColumns                 = (HashMap)columnListArray.get(6);

        MxStringBuilder column                   = new MxStringBuilder(256);//for modified columns
        MxStringBuilder modifyColumnCmd          = new MxStringBuilder(512);//for edit commands
        MxStringBuilder orderColumnCmd           = new MxStringBuilder(512);//for order command
        MxStringBuilder basicAddColumnCmd        = new MxStringBuilder(256);
        MxStringBuilder relAttributeModify       = new MxStringBuilder(256);
        MxStringBuilder attributeModify          = new MxStringBuilder(512);
        MxStringBuilder hideCommand              = new MxStringBuilder(256);
        MxStringBuilder separatorColumnCmd       = new MxStringBuilder(256);
        MxStringBuilder combinedSortCommand      = new MxStringBuilder(256);
        MxStringBuilder snippetColumnCmd         = new MxStringBuilder(256);

        String strColumnModifyCmd          = "";
        String strModifyCmd                = "";
        String strConnectionModifyCmd      = "";
        String strAttributeCmd             = "";
        String strAddColCmd                = "";
        String strSnippetCmd               = "";
        String cmd                         = null;

        String currentTableName        = getCurrentTableName(context, calledName);
        HashMap requestMap             = getRequestMap(calledName);
        String fullTextSearch          = (String)requestMap.get("fullTextSearch");
        Boolean userTable              = (Boolean)requestMap.get("userTable");
        String languageStr             = (String) requestMap.get("languageStr");

        boolean isSnippetAdded = true;

        boolean displaySnippet = UISearchUtil.canShowSnippets(context, requestMap);
        String sourceTable;
        if (userTable != null)
            sourceTable              = getSystemTableName(context, currentTableName,
                    userTable.booleanValue());
        else
            sourceTable              = getSystemTableName(context, currentTableName);
            
        String derivedTableName        = quotedMqlValue(tableName + "~" + sourceTable);
        HashMap tableData              = getTable(context, sourceTable);
        MapList currentColumns         = (MapList)getTable(context, currentTableName).get("columns");
        //names of the system table columns
        HashSet systemColumnList       = new HashSet();
        //this list contains column names which are not modified; these get hidden
        HashSet unModifieColumnList    = new HashSet();

        MapList systemTableColumns        = (MapList)tableData.get("columns");
        HashMap columnData;
        for(int i=0;i<systemTableColumns.size();i++){
            columnData = (HashMap)systemTableColumns.get(i);
            String curColumnName  = (String)columnData.get("name");
            systemColumnList.add(curColumnName);
            unModifieColumnList.add(curColumnName);
        }
        Iterator it;

        if (seperatorColumn != null && seperatorColumn.size() > 0) {
          it = seperatorColumn.entrySet().iterator();

          while (it.hasNext()) {
            Map.Entry map = (Map.Entry) it.next();
            String key = (String) map.getKey();
            String value = (String) map.getValue();
            StringList strList = FrameworkUtil.split(value, "|");
            String strColumnName = (String) strList.get(0);
            String position = quotedMqlValue((String) strList.get(1));
            key = quotedMqlValue(key);

            separatorColumnCmd.append("column name \"");
            separatorColumnCmd.append(key);
            separatorColumnCmd.append("\"");
            separatorColumnCmd.append(" businessobject ");
            separatorColumnCmd.append("separator ");
            separatorColumnCmd.append("setting ");
            separatorColumnCmd.append("\"Column Type\"");
            separatorColumnCmd.append(" separator ");
            separatorColumnCmd.append("setting ");
            separatorColumnCmd.append("\"Registered Suite\"");
            separatorColumnCmd.append(" Framework ");
            separatorColumnCmd.append("setting ");
            separatorColumnCmd.append("\"Auto Filter\" ");
            separatorColumnCmd.append("\"false\" ");
            separatorColumnCmd.append("order \"");
            separatorColumnCmd.append(position);
            separatorColumnCmd.append("\" ");

            orderColumnCmd.append("|sep| column modify name \"");
            orderColumnCmd.append(key);
            orderColumnCmd.append("\" order \"");
            orderColumnCmd.append(position);
            orderColumnCmd.append("\" ");
          }
        }
			 
        if (modifiedColumns != null && modifiedColumns.size() > 0) {
            it = modifiedColumns.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry map = (Map.Entry) it.next();
                String key = (String) map.getKey();
                String value = (String) map.getValue();
                //get the the column name from the actual key
                String strColumnName = key.substring(key.indexOf("@") + 1,
                        key.length()).trim();
                StringList strList = FrameworkUtil.split(value, "|");
                String strColumnlabel = (String) strList.get(0);
                String position = quotedMqlValue((String) strList.get(1));
                String size = mqlToken((String) strList.get(3));
                strColumnName = quotedMqlValue(strColumnName);
                //if snippet columns are displayed
                if(displaySnippet && "Snippets".equals(strColumnName)){
                	addSnippetsColumnToBuffer( context,  column,  languageStr);
                	isSnippetAdded= false;                	
                	if(size == null || "".equals(size) || "0".equalsIgnoreCase(size))
                		size = "450";
                }else{
                	column.append("column modify name ");
                	column.append("\"" + strColumnName + "\"");
                }
                column.append(" !hidden ");
                if (unModifieColumnList.contains(strColumnName)) {
                    unModifieColumnList.remove(strColumnName);
                }
                column.append(" order \"");
                column.append(position);
                column.append("\" ");
                if (size != null && !"".equals(size) && !"0".equalsIgnoreCase(size)) {
                  column.append("size ");
                  column.append(size);
                  column.append(" 1 ");
                }
            }

        }
        if (editModificationList != null && editModificationList.size() > 0) {
            it = editModificationList.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry map = (Map.Entry) it.next();
                String key = (String) map.getKey();
                String value = (String) map.getValue();
                //get the the column name from the actual key
                String strColumnName = key.substring(key.indexOf("@") + 1,
                        key.length()).trim();
                StringList strList = FrameworkUtil.split(value, "|");
                String strColumnlabel = (String) strList.get(0);
                String position = quotedMqlValue((String) strList.get(1));
                String strConnection = (String) strList.get(2);
                String size = mqlToken((String) strList.get(3));
                strColumnName = quotedMqlValue(strColumnName);
                if (unModifieColumnList.contains(strColumnName)) {
                    unModifieColumnList.remove(strColumnName);
                }
                if (mode.equalsIgnoreCase("Edit")) {
                    if (!systemColumnList.contains(strColumnName)) {
                        //columns not in the system table are rebuilt from the current table definition
                        for(int i=0;i<currentColumns.size();i++){
                            HashMap columns = (HashMap)currentColumns.get(i);
                            if(strColumnName.equals((String)columns.get("name"))){
                                HashMap colSettings = (HashMap) columns.get("settings");
                                String label = (String) columns.get("label");
                                String registeredSuite = (String) colSettings.get("Registered Suite");
                                String columnType = (String) colSettings.get("Column Type");

                                String editable = (String) colSettings.get("Editable");
                                String inputType = (String) colSettings.get("Input Type");
                                String fieldType = (String) colSettings.get("Field Type");
                                String adminType = (String) colSettings.get("Admin Type");
                                String sortType = (String) colSettings.get("Sort Type");
                                String sortable = (String) colSettings.get("Sortable");
                                String format = (String) colSettings.get("format");
                                String possibleExpression = (String) columns.get("expression_businessobject");
                                String possibleRelationshipExpression = "businessobject";

                                if(possibleExpression == null){
                                    possibleExpression = (String) columns.get("expression_relationship");
                                    possibleRelationshipExpression = "relationship";
                                }
                                if("separator".equals(columnType)){
                                   label = "";
                                   size  = "";
                                }
                                modifyColumnCmd.append(" column name \"");
                                modifyColumnCmd.append(strColumnName);
                                modifyColumnCmd.append("\" label \"");
                                modifyColumnCmd.append(label);
                                modifyColumnCmd.append("\" ");
                                if(!"Snippets".equals(strColumnName)){
                                  modifyColumnCmd.append(possibleRelationshipExpression);
                                  modifyColumnCmd.append(" \"");
                                  modifyColumnCmd.append(possibleExpression);
                                  modifyColumnCmd.append("\" ");
                                }else{
                                  isSnippetAdded = false;
                                	if(size == null || "".equals(size) || "0".equalsIgnoreCase(size))
                                		size = "450";
                                	modifyColumnCmd.append("setting ");
                                	modifyColumnCmd.append("\"Export\" ");
                                	modifyColumnCmd.append("\"true\" ");
                                	modifyColumnCmd.append("setting ");
                                	modifyColumnCmd.append("\"Row Grouping\" ");
                                	modifyColumnCmd.append("\"false\" ");
                                	modifyColumnCmd.append("setting ");
                                	modifyColumnCmd.append("\"Comparable\" ");
                                	modifyColumnCmd.append("\"false\" ");
                                	modifyColumnCmd.append("setting ");
                                	modifyColumnCmd.append("\"Auto Filter\" ");
                                	modifyColumnCmd.append("\"false\" ");
                                	modifyColumnCmd.append("setting ");
                                	modifyColumnCmd.append("\"program\" ");
                                	modifyColumnCmd.append("\"emxAEFFullSearch\" ");
                                	modifyColumnCmd.append("setting ");
                                	modifyColumnCmd.append("\"function\" ");
                                	modifyColumnCmd.append("\"getSearchSnippets\" ");
                                }
                                modifyColumnCmd.append("setting ");
                                modifyColumnCmd.append("\"Registered Suite\" ");
                                modifyColumnCmd.append("\"");
                                modifyColumnCmd.append(registeredSuite);
                                modifyColumnCmd.append("\" ");
                                if (columnType != null) {
                                    modifyColumnCmd.append("setting ");
                                    modifyColumnCmd.append("\"Column Type\" ");
                                    modifyColumnCmd.append(columnType);
                                    modifyColumnCmd.append(" ");
                                }
                                
                                if(editable != null) {
                                  modifyColumnCmd.append("setting ");
                                  modifyColumnCmd.append("Editable \"");
                                  modifyColumnCmd.append(editable);
                                  modifyColumnCmd.append("\" ");
                                }
                                
                                if (inputType != null) {
                                    modifyColumnCmd.append("setting ");
                                    modifyColumnCmd.append("\"Input Type\" ");
                                    modifyColumnCmd.append(inputType);
                                    modifyColumnCmd.append(" ");
                                }

                                if(fieldType != null) {
                                  modifyColumnCmd.append("setting ");
                                  modifyColumnCmd.append("\"Field Type\" ");
                                  modifyColumnCmd.append(fieldType);
                                  modifyColumnCmd.append(" ");
                                }
                                if(adminType != null) {
                                  modifyColumnCmd.append("setting ");
                                  modifyColumnCmd.append("\"Admin Type\" ");
                                  modifyColumnCmd.append(adminType);
                                  modifyColumnCmd.append(" ");
                                }
                                
                                if(sortType != null) {
                                  modifyColumnCmd.append("setting ");
                                  modifyColumnCmd.append("\"Sort Type\" ");
                                  modifyColumnCmd.append(sortType);
                                  modifyColumnCmd.append(" ");
                                  if ("date".equalsIgnoreCase(sortType) || "real".equalsIgnoreCase(sortType)
                                        || "int".equalsIgnoreCase(sortType)) {
                                        modifyColumnCmd.append("sorttype ");
                                        modifyColumnCmd.append("other ");
                                  }
                                }
                                if(sortable != null && sortable.length()> 0) {
                                	 modifyColumnCmd.append("setting ");
                                	 modifyColumnCmd.append("Sortable \"");
                                	 modifyColumnCmd.append(sortable);
                                	 modifyColumnCmd.append("\" ");
                                }
                                if(format != null && format.length()> 0) {
                                	 modifyColumnCmd.append("setting ");
                                	 modifyColumnCmd.append("format ");
                                	 modifyColumnCmd.append(format);
                                	 modifyColumnCmd.append(" ");
                                }
                                modifyColumnCmd.append("order \"");
                                modifyColumnCmd.append(position);
                                modifyColumnCmd.append("\" ");

                                if (size != null && !"".equals(size)
                                    && !"0".equalsIgnoreCase(size)) {
                                  modifyColumnCmd.append("size ");
                                  modifyColumnCmd.append(size);
                                  modifyColumnCmd.append(" 1 ");
                                }
                                break;
                            }
                        }
                    } else {
                        modifyColumnCmd.append(" column modify name \"");
                        modifyColumnCmd.append(strColumnName);
                        modifyColumnCmd.append("\" order \"");
                        modifyColumnCmd.append(position);
                        modifyColumnCmd.append("\" !hidden");
                        if (size != null && !"".equals(size) && !"0".equalsIgnoreCase(size)) {
                          modifyColumnCmd.append(" size ");
                          modifyColumnCmd.append(size);
                          modifyColumnCmd.append(" 1 ");
                        } else {
                          modifyColumnCmd.append(" size ");
                          modifyColumnCmd.append("1 1");
                        }
                    }
                } else {
                  modifyColumnCmd.append(" column modify name \"");
                  modifyColumnCmd.append(strColumnName);
                  modifyColumnCmd.append("\" order \"");
                  modifyColumnCmd.append(position);
                  modifyColumnCmd.append("\" ");
                  if (size != null && !"".equals(size) && !"0".equalsIgnoreCase(size)) {
                    modifyColumnCmd.append("size ");
                    modifyColumnCmd.append(size);
                    modifyColumnCmd.append(" 1 ");
                  }
                }
                if (it.hasNext()) {
                    modifyColumnCmd.append(" |sep| ");
                }
            }
        }

        if (snippetColumns != null && snippetColumns.size() > 0) {
            it = snippetColumns.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry map = (Map.Entry) it.next();
                String value = (String) map.getValue();
                String key = (String) map.getKey();
                StringList strList = FrameworkUtil.split(value, "|");
                String position = quotedMqlValue((String) strList.get(1));
                String size = mqlToken((String) strList.get(3));
                if (displaySnippet) {
                    addSnippetsColumnToBuffer(context, snippetColumnCmd, languageStr);
                    snippetColumnCmd.append(" !hidden ");
                    isSnippetAdded = false;
                    if (size == null || "".equals(size) || "0".equalsIgnoreCase(size))
                        size = "450";
                }
                if (size != null && !"".equals(size) && !"0".equalsIgnoreCase(size)) {
                    snippetColumnCmd.append(" size ");
                    snippetColumnCmd.append(size);
                    snippetColumnCmd.append(" 1 ");
                }
                snippetColumnCmd.append(" order ");
                snippetColumnCmd.append("\"" + position + "\" ");
            }
        }

        if (basicAddedColumns != null && basicAddedColumns.size() > 0) {
            it = basicAddedColumns.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry map = (Map.Entry) it.next();
                String value = (String) map.getValue();
                String key = (String) map.getKey();
                String strColumnName = key.substring(key.indexOf("@") + 1,
                        key.length()).trim();
                StringList strList = FrameworkUtil.split(value, "|");
                String order = mqlToken((String) strList.get(1));
                String basicInputValue = quotedMqlValue((String) strList.get(2));
                String size = mqlToken((String) strList.get(3));
                String label = quotedMqlValue((String) strList.get(4));
                strColumnName = quotedMqlValue(strColumnName);
                basicAddColumnCmd.append("column name \"");
                basicAddColumnCmd.append(strColumnName);
                basicAddColumnCmd.append("\" label \"");
                basicAddColumnCmd.append(label);
                basicAddColumnCmd.append("\" businessobject \"");
                basicAddColumnCmd.append(basicInputValue);
                basicAddColumnCmd.append("\" ");
                basicAddColumnCmd.append("setting ");
                basicAddColumnCmd.append("Editable ");
                basicAddColumnCmd.append("true ");
                basicAddColumnCmd.append("setting ");
                basicAddColumnCmd.append("\"Field Type\"");
                basicAddColumnCmd.append(" basic ");
                basicAddColumnCmd.append("setting ");
                basicAddColumnCmd.append("\"Registered Suite\"");
                basicAddColumnCmd.append(" Framework ");
                if (strColumnName.equalsIgnoreCase("Originated") || strColumnName.equalsIgnoreCase("Modified")) {
                    basicAddColumnCmd.append("setting ");
                    basicAddColumnCmd.append("format ");
                    basicAddColumnCmd.append("date ");
                }
                if (size != null && !"".equals(size)
                        && !"0".equalsIgnoreCase(size)) {
                    basicAddColumnCmd.append(" size ");
                    basicAddColumnCmd.append(size);
                    basicAddColumnCmd.append(" 1 ");
                }
                basicAddColumnCmd.append(" order ");
                basicAddColumnCmd.append(order);
                basicAddColumnCmd.append(" ");
            }
        }

        //combined sort option properties
        if (sortInfo != null && sortInfo.size() > 0)
        {
            String strSortColumns = quotedMqlValue((String) sortInfo.get(0));
            String strSortDirection = mqlToken((String) sortInfo.get(1));
            if (strSortColumns != null && !"".equals(strSortColumns)
                    && strSortDirection != null && !"".equals(strSortDirection)) {
                combinedSortCommand.append(" property");
                combinedSortCommand.append(" customSortColumns");
                combinedSortCommand.append(" value \"");
                combinedSortCommand.append(strSortColumns);
                combinedSortCommand.append("\" property");
                combinedSortCommand.append(" customSortDirections");
                combinedSortCommand.append(" value ");
                combinedSortCommand.append(strSortDirection);
            }
        }
        if (sortInfo != null && sortInfo.size() > 0) {
          MxStringBuilder strFreezePane = (MxStringBuilder) sortInfo.get(2);
          if(strFreezePane != null && strFreezePane.length() > 0){
            String freezePane = quotedMqlValue(strFreezePane.toString());
            combinedSortCommand.append(" property");
            combinedSortCommand.append(" customFreezePane");
            combinedSortCommand.append(" value \"");
            combinedSortCommand.append(freezePane);
            combinedSortCommand.append("\"");
          }
        }

        if (attributeModificationList != null && attributeModificationList.size() > 0) {
            it = attributeModificationList.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry map = (Map.Entry) it.next();
                String key = (String) map.getKey();
                //get the attribute name based on the Key as key is @ operated
                String strAttributeName = key.substring(key.indexOf("@") + 1,
                        key.length());
                
                String value = (String) map.getValue();
                StringList strList = FrameworkUtil.split(value, "|");
                String position = quotedMqlValue((String) strList.get(1));
                String attributeAlias = quotedMqlValue((String) strList.get(2));
                String size = mqlToken((String) strList.get(3));
                String attributelabel = quotedMqlValue((String) strList.get(4));
                String strAttributeType = attributeAlias.substring(0,
                              attributeAlias.indexOf("@"));
                String attributeName = attributeAlias.substring(attributeAlias
                              .indexOf("@") + 1, attributeAlias.length());
                String range = null;
                if ((attributeName.indexOf("[") != -1)
                        && (attributeName.indexOf("]") != -1))
                             range = attributeName.substring(
                                      attributeName.indexOf("[") + 1, attributeName
                                              .indexOf("]"));
                HashMap attributeResult = new HashMap();
                try {
                    String excuteCommand = "print attribute $1 select $2 $3 $4 $5 $6 $7";
                    String result = MqlUtil.mqlCommand(context, excuteCommand,
                            new String[]{strAttributeName, "name", "type", "hidden", "multiline", "range", "property"});
                    if (result != null && result.length() > 0) {
                        attributeResult = UITableCustom.parseCommands(result);
                    }
                } catch (Exception ex) {
                    throw new FrameworkException(ex.toString());
                }
                   
                   String type = (String) attributeResult.get("Type");
                   StringList range1 = (StringList) attributeResult.get("Range");
                   String multiLine = (String) attributeResult.get("MultiLine");
                   String hiddenValue = (String) attributeResult.get("Hidden");
                   MxPattern inputPattern = MxPattern.compile("^.*?(>|<|Match|between).*?");
                   MxMatcher inputMatcher;
                   String attrFormat = (String) attributeResult.get("format");
                   String name = quotedMqlValue(FrameworkUtil.findAndReplace(strAttributeName," ", "_"));
                   attributeModify.append(" column name \"");
                   attributeModify.append(name);
                   attributeModify.append("\" label \"");
                   attributeModify.append(attributelabel);
                   attributeModify.append("\" \"");
                   attributeModify.append(strAttributeType);
                   attributeModify.append("\" \"");
                   attributeModify.append("$<" + attributeName + ">");
                   attributeModify.append("\"");
                   attributeModify.append(" setting ");
                   attributeModify.append("\"Registered Suite\"");
                   attributeModify.append(" Framework ");
                   if (size != null && !"".equals(size) && !"0".equalsIgnoreCase(size)) {
                     attributeModify.append("size ");
                     attributeModify.append(size);
                     attributeModify.append(" 1 ");
                   }
                   attributeModify.append(" setting ");
                   attributeModify.append("\"Field Type\"");
                   attributeModify.append(" attribute ");
                    
                  if("Originator".equals(name)){
                    attributeModify.append(" setting ");
                    attributeModify.append("format ");
                    attributeModify.append("user ");
                  }
                  else {
                    attributeModify.append(" setting ");
                    attributeModify.append("Editable ");
                    attributeModify.append("true ");
                  }
                   if (range1 != null && range1.size() > 0) {
                       boolean doProgram = false;
                       attributeModify.append("setting ");
                       attributeModify.append("\"Input Type\"");
                       for (int k = 0; k < range1.size(); k++){
                          inputMatcher = inputPattern.matcher((String) range1.get(k));
                  
                          if (inputMatcher.matches()) {
                              doProgram = true;
                              break;
                          }
                       }
                       if(doProgram) //for textbox
                           attributeModify.append(" textbox ");
                       else
                           attributeModify.append(" combobox ");
                       
                       if(range!=null){
                              attributeModify.append("setting ");
                              attributeModify.append("\"Admin Type\"");
                              attributeModify.append(" " + mqlToken(range) + " ");
                       }
                   }
                   if (multiLine != null && multiLine.equalsIgnoreCase("TRUE"))
                   {
                         attributeModify.append("setting ");
                         attributeModify.append("\"Input Type\"");
                         attributeModify.append(" textarea ");
                   }
                   if (type.equalsIgnoreCase("timestamp")) {
                       attributeModify.append("setting ");
                       attributeModify.append("format ");
                       attributeModify.append("date ");
                       attributeModify.append("sorttype ");
                       attributeModify.append("other ");
                   }
                   if (type.equalsIgnoreCase("Real")) {
                       attributeModify.append("setting ");
                       attributeModify.append("format ");
                       attributeModify.append("numeric ");
                       attributeModify.append("sorttype ");
                       attributeModify.append("other ");
                   }
                   if (type.equalsIgnoreCase("Integer")) {
                       attributeModify.append("setting ");
                       attributeModify.append("format ");
                       attributeModify.append("numeric ");
                       attributeModify.append("sorttype ");
                       attributeModify.append("other ");
                   }
                    if (attrFormat != null && attrFormat.length() != 0) {
                       if (attrFormat.equalsIgnoreCase("user")) {
                           attributeModify.append("setting ");
                           attributeModify.append("format ");
                           attributeModify.append("user ");
                       }
                   }
                   
                   attributeModify.append("setting ");
                   attributeModify.append("Sortable ");
                   attributeModify.append("true ");
                   if (type.equalsIgnoreCase("timeStamp")) {
                       attributeModify.append("setting ");
                       attributeModify.append("\"Sort Type\"");
                       attributeModify.append(" date");
                   }
                   if (type.equalsIgnoreCase("Real")) {
                       attributeModify.append("setting ");
                       attributeModify.append("\"Sort Type\"");
                       attributeModify.append(" real");
                   }
                   if (type.equalsIgnoreCase("Integer")) {
                       attributeModify.append("setting ");
                       attributeModify.append("\"Sort Type\"");
                       attributeModify.append(" integer");
                   }
            
                   orderColumnCmd.append("|sep| column modify name \"");
                   orderColumnCmd.append(name);
                   orderColumnCmd.append("\" order \"");
                   orderColumnCmd.append(position);
                   orderColumnCmd.append("\" ");
                   attributeModify.append(" order \"");
                   attributeModify.append(position);
                   attributeModify.append("\" ");
                   if (it.hasNext() && editModificationList.isEmpty())
                           attributeModify.append(" |sep| ");
            }
        }

        if (relattributeModificationList != null && relattributeModificationList.size() > 0) {
            it = relattributeModificationList.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry map = (Map.Entry) it.next();

                String key = (String) map.getKey();

                //get the attribute name based on the Key as key is @ operated
                String strAttributeName = key.substring(key.indexOf("@") + 1,
                        key.length());

                String value = (String) map.getValue();

                StringList strList = FrameworkUtil.split(value, "|");
                String position = quotedMqlValue((String) strList.get(1));
                String attributeAlias = quotedMqlValue((String) strList.get(2));
                String size = mqlToken((String) strList.get(3));
                String attributelabel = quotedMqlValue((String) strList.get(4));
                String attributeName = attributeAlias.substring(attributeAlias.indexOf("@") + 1,
                        attributeAlias.length());

                relAttributeModify.append(" column name \"");
                relAttributeModify.append(quotedMqlValue(strAttributeName));
                relAttributeModify.append("\" label \"");
                relAttributeModify.append(attributelabel);
                relAttributeModify.append("\" relationship \"");
                relAttributeModify.append(attributeName);
                relAttributeModify.append("\" ");
                relAttributeModify.append(" setting ");
                relAttributeModify.append("\"Registered Suite\"");
                relAttributeModify.append(" Framework ");
                if (size != null && !"".equals(size)
                        && !"0".equalsIgnoreCase(size)) {
                    relAttributeModify.append("size ");
                    relAttributeModify.append(size);
                    relAttributeModify.append(" 1 ");
                }
                relAttributeModify.append(" order \"");
                relAttributeModify.append(position);
                relAttributeModify.append("\" ");
            }
        }

    if (modifyColumnCmd.length() > 0) {
      if(orderColumnCmd.length() > 0) {
    	  modifyColumnCmd.append(orderColumnCmd.toString().trim());
      }
      if (column.length() > 0) {
    	  modifyColumnCmd.append(" |sep| ");
          modifyColumnCmd.append(column.toString().trim());
      }
      if (snippetColumnCmd.length() > 0) {
          modifyColumnCmd.append(" |sep| ");
          modifyColumnCmd.append(snippetColumnCmd.toString().trim());
      }
      strModifyCmd = modifyColumnCmd.toString().trim();
       try {
        strModifyCmd = reOrderColumns(strModifyCmd);
        strModifyCmd = strModifyCmd.substring(1, strModifyCmd.length() - 1);
        strModifyCmd = FrameworkUtil.findAndReplace(strModifyCmd, "\n", "");
       } catch (Exception ex) {
        ex.printStackTrace();
       }
    }
    if (column.length() > 0 && modifyColumnCmd.length() == 0) {
      strColumnModifyCmd = column.toString().trim();
    }
    if (snippetColumnCmd.length() > 0 && modifyColumnCmd.length() == 0) {
      strSnippetCmd = snippetColumnCmd.toString().trim();
    }
    if (relAttributeModify.length() > 0) {
      strConnectionModifyCmd = relAttributeModify.toString().trim();
    }
    if (attributeModify.length() > 0) {
      strAttributeCmd = attributeModify.toString().trim();
    }
    // the attribute columns are reordered only when no edit command was built
    if (strModifyCmd == "") {
       try {
        strAttributeCmd = reOrderColumns(strAttributeCmd);
        strAttributeCmd = strAttributeCmd.substring(1, strAttributeCmd.length() - 1);
        strAttributeCmd = FrameworkUtil.findAndReplace(strAttributeCmd, "\n", "");
       } catch (Exception ex) {
        ex.printStackTrace();
       }
    }
    if (basicAddColumnCmd.length() > 0) {
      strAddColCmd = basicAddColumnCmd.toString();
    }
    if (separatorColumnCmd.length() > 0) {
      strAddColCmd = strAddColCmd + separatorColumnCmd.toString();
    }
    if (combinedSortCommand.length() > 0) {
      strAddColCmd = strAddColCmd + combinedSortCommand.toString();
    }

    try {
      ContextUtil.startTransaction(context, true);
      if (mode.equalsIgnoreCase("Edit")) {
        MqlUtil.mqlCommand(context, "delete table $1", new String[]{currentTableName});
      }
      String strQuery = "copy table " + "\"" + sourceTable + "\" \"" + derivedTableName + "\" derived ";
      //create new table
      MQLCommand mqlCommand = new MQLCommand();
      String mqlCmd = "copy table $1 $2 derived";
      MqlUtil.mqlCommand(context, mqlCmd, new String[]{sourceTable, derivedTableName});

      if (strColumnModifyCmd != null && strColumnModifyCmd.length() > 0) {
        cmd = "modify table \"" + derivedTableName + "\" " + strColumnModifyCmd;
        MQLCommand stMQLCommand = new MQLCommand();
        stMQLCommand.executeCommand(context, cmd);
      }

      if (strSnippetCmd != null && strSnippetCmd.length() > 0) {
        cmd = "modify table \"" + derivedTableName + "\" " + strSnippetCmd;
        MQLCommand stMQLCommand = new MQLCommand();
        stMQLCommand.executeCommand(context, cmd);
      }

      // create the modify command for relationship attributes and execute
      if (strConnectionModifyCmd != null && strConnectionModifyCmd.length() > 0) {
        cmd = "modify table \"" + derivedTableName + "\" " + strConnectionModifyCmd;
        MQLCommand stMQLCommand = new MQLCommand();
        stMQLCommand.executeCommand(context,cmd);
      }
 
      // create the modify command for attribute and execute
      if (strAttributeCmd != null && strAttributeCmd.length() > 0) {
        cmd = "modify table \"" + derivedTableName + "\" " + strAttributeCmd;
        MQLCommand stMQLCommand = new MQLCommand();
        stMQLCommand.executeCommand(context,cmd);
      }
      if(strAddColCmd != null && strAddColCmd.length() > 0) {
        cmd = "modify table \"" + derivedTableName + "\" " + strAddColCmd;
        MQLCommand stMQLCommand = new MQLCommand();
        stMQLCommand.executeCommand(context,cmd);
      }
      // create the modify command and execute
      if (strModifyCmd != null && strModifyCmd.length() > 0) {
        cmd = "modify table \"" + derivedTableName + "\" " + strModifyCmd;
        MQLCommand stMQLCommand = new MQLCommand();
        stMQLCommand.executeCommand(context, cmd);
      }

      //hide the columns that were not modified
      if (unModifieColumnList.size() > 0) {
        Iterator unmodifiedCols = unModifieColumnList.iterator();
        while (unmodifiedCols.hasNext()) {
          hideCommand.append(" column modify name \"");
          hideCommand.append((String) unmodifiedCols.next());
          hideCommand.append("\" hidden ");
        }
      }

            if(fullTextSearch != null && "true".equals(fullTextSearch) && displaySnippet && isSnippetAdded){
            	//add the hidden snippet column for the filtered search
            	addSnippetsColumnToBuffer( context,  hideCommand,  languageStr);
            	hideCommand.append(" hidden ");
            }
            if(hideCommand.length()>0){
                cmd = "modify table \"" + derivedTableName + "\" " + hideCommand.toString().trim();
                mqlCommand = new MQLCommand();
                mqlCommand.executeCommand(context, cmd);
              }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex.toString());
        }
        return derivedTableName;
    }

    private void addSnippetsColumnToBuffer(Context context,
			MxStringBuilder hideCommand, String languageStr) throws FrameworkException, MatrixException {
    	HashMap snippetColumnNameSettings = UISearchUtil.getSnippetsColumn(context, new Locale(languageStr),false);
    	Set set                        = ((HashMap)snippetColumnNameSettings.get("settings")).entrySet();
    	hideCommand.append("column name \"");
    	hideCommand.append((String)snippetColumnNameSettings.get("name"));
    	hideCommand.append("\" label \"");
    	hideCommand.append((String)snippetColumnNameSettings.get("label"));
    	hideCommand.append("\" ");
    	for (Iterator i = set.iterator(); i.hasNext();) {
    		Map.Entry map                  = (Map.Entry) i.next();
    		String value                   = (String) map.getValue();
    		String key                     = (String) map.getKey();
    		hideCommand.append("setting ");
    		hideCommand.append("\"" + key + "\" ");
    		hideCommand.append("\"" + value + "\" ");
    	}		
	}

	public String reOrderColumns(String old) throws Exception {

        StringList colOrderList = FrameworkUtil.splitString(old,"|sep|");

        StringList newlyOrdered = new StringList(colOrderList.size());

        for(int i=0; i<colOrderList.size(); i++ ) {
            newlyOrdered.add("");
        }

        for(int i=0; i<colOrderList.size(); i++ ) {
            String colOrder = (String)colOrderList.get(i);

            String strTemp = colOrder.substring(0, colOrder.length() - 1);

            //skip "order" followed by a space and the opening quote
            String strPosition = strTemp.substring(strTemp.lastIndexOf("order")
                    + "order".length() + 2);
            if(strPosition.indexOf('\"')>0){
                strPosition = strPosition.substring(0,strPosition.indexOf('\"'));
            }

            Integer intPos = new Integer(strPosition);
            if (intPos.intValue() <= colOrderList.size()) {
                newlyOrdered.insertElementAt(colOrder, intPos
                        .intValue() - 1);
            }
            if( intPos.intValue() < newlyOrdered.size() ) {
                newlyOrdered.remove(intPos.intValue());
            }
        }

        //removing empty Strings

        for(int i=0; i<newlyOrdered.size(); i++) {
            String colOrder = (String)newlyOrdered.get(i);
            if(colOrder.length()==0){
                newlyOrdered.remove((String)newlyOrdered.get(i));
                i=i-1;
            }
        }
        String newStr = newlyOrdered.toString();
        newStr = StringUtils.replaceAll(newStr,",","");
        return newStr;
    }

    private static String quotedMqlValue(String value) throws FrameworkException {
        if (value != null && (value.indexOf('"') >= 0 || value.indexOf("|sep|") >= 0)) {
            throw new FrameworkException("Invalid table definition value: " + value);
        }
        return value;
    }

    private static String mqlToken(String value) throws FrameworkException {
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (Character.isWhitespace(c) || c == '"' || c == '\'') {
                    throw new FrameworkException("Invalid table definition value: " + value);
                }
            }
            if (value.indexOf("|sep|") >= 0) {
                throw new FrameworkException("Invalid table definition value: " + value);
            }
        }
        return value;
    }

    public String deleteCurrentTable( Context context,String current) throws FrameworkException {
        String cmd = "";
        String autoCurrentTableName = "";
        List autoViewTables = getDerivedTableNames(context, current);
        if (autoViewTables.contains(current)) {
            autoViewTables.remove(current);
            if (autoViewTables.size() > 0) {
                Collections.sort(autoViewTables);
                autoCurrentTableName = (String) autoViewTables.get(0);
                try {
                    cmd = "modify table $1 property $2 value $3";
                    MqlUtil.mqlCommand(context, cmd,
                            new String[]{autoCurrentTableName, "MX_CURRENT_TABLE", "true"});
                } catch (Exception ex) {
                    throw new FrameworkException(ex.toString());
                }
            } else
                autoCurrentTableName = getSystemTableName(context, current);
            try {
                cmd = "delete table $1";
                MqlUtil.mqlCommand(context, cmd, new String[]{current});
            } catch (Exception ex) {
                throw new FrameworkException(ex.toString());
            }
            return autoCurrentTableName;
        }
        return null;
    }

    /**
     * This method is used to fetch the SystemTableName.
     * 
     * @param context
     *            The eMatrix <code>Context</code> object
     * @param tablename
     *            the name of the table
     * @return a String containing the SystemTableName
     */
    public static String getSystemTableName(Context context, String tablename)
            throws FrameworkException {
        String sSystemTableName = tablename;
        String sCmd = null;
        boolean userTable = isUserTable(context, tablename);
        if (userTable) {
            try {
                sCmd = "print table $1 select $2";
                String res = MqlUtil.mqlCommand(context, sCmd, new String[]{tablename, "derived.name"});

                if (res != null && res.length() > 0) {
                    String line = res.trim();
                    int equalsIdx = line.indexOf('=');
                    if (equalsIdx != -1 && line.length() > equalsIdx + 1) {
                        sSystemTableName = line.substring(equalsIdx + 1).trim();
                    }

                }
            } catch (Exception ex) {
                throw new FrameworkException(ex.toString());
            }
        }
        return sSystemTableName;
    }

    public static String getSystemTableName(Context context, String tablename,
            boolean userTable) throws FrameworkException {
        String sSystemTableName = tablename;
        String sCmd = null;
        if (userTable) {
            try {
                sCmd = "print table $1 select $2";
                String res = MqlUtil.mqlCommand(context, sCmd, new String[]{tablename, "derived.name"});

                if (res != null && res.length() > 0) {
                    String line = res.trim();
                    int equalsIdx = line.indexOf('=');
                    if (equalsIdx != -1 && line.length() > equalsIdx + 1) {
                        sSystemTableName = line.substring(equalsIdx + 1).trim();
                    }

                }
            } catch (Exception ex) {
                throw new FrameworkException(ex.toString());
            }
        }
        return sSystemTableName;
    }

    public static String toggle(Context context, String calledName)
            throws FrameworkException {
        boolean userTable = isUserTable(context, calledName);
        if (userTable) {
            return getSystemTableName(context, calledName, userTable);
        }
        List derivedTableNames = getDerivedTableNames(context, calledName);
        if (derivedTableNames != null && derivedTableNames.size() > 0) {
            return (String) derivedTableNames.get(0);
        }
        return calledName;
    }

    private static void getObjectids(MapList objects, StringList idsList, ArrayList connIDList) {

        String id;
        for (int i = 0; i < objects.size(); i++) {
            Map map = (Map) objects.get(i);
            boolean isRead = true;
            if (UIUtil.isNotNullAndNotEmpty((String) map.get("objReadAccess"))) {
                isRead = (Boolean.valueOf((String) map.get("objReadAccess"))).booleanValue();
            }
            if (isRead) {

                id = (String) map.get("id");
                String connId = (String) map.get("id[connection]");
                if (id != null)
                    idsList.add(id);
                if (connId != null)
                    connIDList.add(connId);

                MapList relatedObjectsMap = (MapList) map.get("children");
                if (relatedObjectsMap != null) {
                    getObjectids(relatedObjectsMap, idsList, connIDList);
                }
            }

        }
    }

    public static StringList getAttributeList(Context context, MapList objects)
            throws FrameworkException, MatrixException {
        StringList revList = new StringList();
        HashSet attrListRet = new HashSet();
        HashSet typeListRet = new HashSet();
        StringList strType = new StringList();
        StringList strAttribute = null;
        StringList strRel = new StringList();
        HashSet relAttrListRet = new HashSet();
        StringList ids = new StringList();
        ArrayList connIdList = new ArrayList();
        for (int i = 0; i < objects.size(); i++) {
            Map map = (Map) objects.get(i);
            boolean isRead = true;
            if (UIUtil.isNotNullAndNotEmpty((String) map.get("objReadAccess"))) {
                isRead = (Boolean.valueOf((String) map.get("objReadAccess"))).booleanValue();
            }
            if (isRead) {
                ids.add((String) map.get("id"));
                MapList relatedObjectsMap = (MapList) map.get("children");
                if (relatedObjectsMap != null) {
                    getObjectids(relatedObjectsMap, ids, connIdList);
                }
            }
        }

        StringList strListObjSel = new StringList();
        strListObjSel.add("type");
        strListObjSel.add("attribute");
        try {

            String objectIds[] = (String[]) ids.toArray(new String[ids.size()]);
            MapList infoList = DomainObject.getInfo(context, objectIds,
                    strListObjSel);
            for (int i = 0; i < infoList.size(); i++) {
                Map map = (Map) infoList.get(i);
                String type = (String) map.get("type");
                if (!(strType.contains(type))) {
                    strType.add(type);
                    strAttribute = FrameworkUtil.split((String) map
                            .get("attribute"), "\u0007");
                    if (strAttribute != null) {
                        attrListRet.addAll(strAttribute);
                    } else {
                        attrListRet.addAll(new StringList());
                    }
                    typeListRet.add(type);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (connIdList != null) {
            for (int i = 0; i < connIdList.size(); i++) {
                String connId = (String) connIdList.get(i);
                try {
                    DomainRelationship domRelObj = new DomainRelationship(
                            connId);
                    String connName = domRelObj.getName();
                    if (!(strRel.contains(connName))) {
                        strRel.add(connName);
                        String cmd = "print connection $1 select $2";
                        String result = MqlUtil.mqlCommand(context, cmd,
                                new String[]{connId, "attribute[]"});
                        if (result != null && result.length() > 0) {
                            StringList mqlData = parseTableCommands(context,
                                    result);
                            relAttrListRet.addAll(mqlData);
                        }
                    }
                } catch (Exception ex) {
                    throw new FrameworkException(ex.toString());
                }
            }
        }
        revList.add(0, attrListRet);
        revList.add(1, relAttrListRet);
        revList.add(2, typeListRet);
        return revList;
    }
    
    public static void setStaticAttributeLists(Context context) {
      String aefBasicListKey = "emxFramework.UITable.Customization.Basic.InclusionList";
      String aefAttributeExclusionList = "emxFramework.UITable.Customization.Attribute.ExclusionList";
      try {
        String basicList = EnoviaResourceBundle.getProperty(context, aefBasicListKey);
        if (basicList != null || !"".equals(basicList)) {
          basicColumns = new ArrayList();
          StringTokenizer stz = new StringTokenizer(basicList, ",");
          while (stz.hasMoreTokens()) {
            basicColumns.add(stz.nextToken().trim());
          }
        }
        String exclusionList = EnoviaResourceBundle.getProperty(context, aefAttributeExclusionList);
        if (exclusionList != null || !"".equals(exclusionList)) {
          attributeExclusionList = new ArrayList();
          StringTokenizer tokenizer = new StringTokenizer(exclusionList, ",");
          while (tokenizer.hasMoreTokens()) {
            attributeExclusionList.add(tokenizer.nextToken().trim());
          }
        }
      } catch (FrameworkException e) {
        System.out.println(e.getMessage());
      }
    }
}
