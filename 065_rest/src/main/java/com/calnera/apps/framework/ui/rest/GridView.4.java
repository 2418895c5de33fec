package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBColumn;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBGrid;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTable;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBJsonProvider;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITableCommon;
import com.calnera.apps.framework.ui.UITableCustom;
import com.calnera.apps.framework.ui.UIUtil;
import jakarta.servlet.http.HttpServletRequest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Builds the column descriptors for a grid: visible columns, hidden columns and relationship
 * attribute columns. The request field is read only when a visible-column list is built for a
 * table type other than "New".
 */
public class GridView implements ENXSBComponentConstants, ENXSBGrid, ENXSBJsonProvider {
    private HttpServletRequest request;
    private ENXSBTable table;
    private List<ENXSBColumn> columns;

    /*
     * Builds the list of visible columns of the current table, each with its
     * resolved display label, width, sortable flag and select expression.
     */
    public MapList getCurrentTableVisibleColumns(Context context, String tableType, ArgMap argMap,
            Boolean useCustomWidth, String language, String tableName, MapList columnList, int split)
            throws Exception {
        Vector assignments = PersonUtil.getAssignments(context);
        String uiType = (String) argMap.get("uiType");
        Locale locale = new Locale(language);
        String suiteKey = (String) argMap.get("suiteKey");
        String groupHeaderSuffix = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                "emxFramework.UITable.Column.Group_Header");
        HashMap columnParams = new HashMap();
        String freezePane;
        // For a "New" table the caller's columnList is used as given. The freeze pane comes from
        // dynamicCustomFreezePane, then from the freezePane argument.
        if (UIUtil.isNotNullAndNotEmpty(tableType) && tableType.equalsIgnoreCase("New")) {
            String systemTableName = UITableCustom.getSystemTableName(context, tableName);
            MapList systemColumns = UITableCustom.getColumns(context, systemTableName, assignments);
            freezePane = UIComponent.getValue(argMap, "dynamicCustomFreezePane");
            if (freezePane == null || "".equals(freezePane)) {
                freezePane = UIComponent.getValue(argMap, "freezePane");
            }
        } else {
            HashMap tableMap = UITableCustom.getTable(context, tableName);
            MapList tableColumns = UITableCustom.getColumns(context, tableName, assignments);
            HashMap requestParameterMap = UINavigatorUtil.getRequestParameterMap(this.request);
            String fromToolbar = (String) requestParameterMap.get("fromToolbar");
            String fromEditCust = (String) requestParameterMap.get("fromEditCust");
            // isGrid is set only when the request came from neither the toolbar nor edit
            // customization. processColumns receives the map with that flag.
            if (ENXSBUtil.isNullOrEmpty(fromToolbar) && ENXSBUtil.isNullOrEmpty(fromEditCust)) {
                requestParameterMap.put("isGrid", "true");
            }

            UITableCommon tableCommon = new UITableCommon();
            // The columnList parameter is replaced by the processed columns of the stored table.
            // The freeze pane then falls back to the table's customFreezePane property.
            columnList = tableCommon.processColumns(context, columnParams, tableColumns, requestParameterMap);

            freezePane = UIComponent.getValue(argMap, "dynamicCustomFreezePane");
            if (freezePane == null || "".equals(freezePane)) {
                freezePane = UIComponent.getValue((HashMap) tableMap.get("properties"), "customFreezePane");
            }
        }

        // customSplit is written into argMap, so the caller sees it. A split of 0 is stored as
        // "1"; any other value is stored as is, so 3 becomes "3".
        if (split != 0) {
            argMap.put("customSplit", new Integer(split).toString());
        } else {
            argMap.put("customSplit", "1");
        }

        MapList processedColumns = columnList;
        int columnCount = processedColumns.size();
        MapList visibleColumns = new MapList();

        for (int index = 0; index < columnCount; index++) {
            HashMap columnInfo = new HashMap();
            HashMap column = (HashMap) processedColumns.get(index);
            // Each processed column must carry a settings map and a non-null name.
            HashMap settings = (HashMap) column.get("settings");
            String registeredSuite = (String) settings.get("Registered Suite");
            String columnType = (String) settings.get("Column Type");
            String columnName = ((String) column.get("name")).trim();
            String label = (String) column.get("label");
            String alt = (String) column.get("alt");
            // A column with no type gets its image label with an empty alt. Typed columns other
            // than icon, file, image and separator pass their alt. The type is compared
            // case-insensitively.
            if (columnType == null || "".equals(columnType)) {
                if (label != null && !"".equals(label)) {
                    label = this.getImageColumnLabel(label, columnName);
                }
            } else if (label != null && !"".equals(label)
                    && !columnType.equalsIgnoreCase("icon")
                    && !columnType.equalsIgnoreCase("File")
                    && !columnType.equalsIgnoreCase("Image")
                    && !columnType.equalsIgnoreCase("Separator")) {
                label = UITableCustom.getImageColumnLabel(label, columnName, alt);
            }

            String resourceFileId = "";
            if (registeredSuite != null && registeredSuite.length() != 0) {
                UINavigatorUtil.getRegisteredDirectory(context, registeredSuite);
                resourceFileId = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
            }

            // The "&nbsp;" placeholder counts as empty. alt may also be null, which the
            // column-name fallback below covers.
            if (label == null || "".equals(label) || "&nbsp;".equals(label)) {
                label = (String) column.get("alt");
            }

            String width = (String) settings.get("Width");
            // Whenever useCustomWidth is true, customWidth replaces Width, even if customWidth is
            // absent; the value then falls back to "default". useCustomWidth is unboxed, so it
            // must not be null.
            if (useCustomWidth.booleanValue()) {
                width = (String) settings.get("customWidth");
            }

            if (width == null || "".equals(width)) {
                width = "default";
            }

            // Type-based labels override whatever label was computed above. An icon column uses
            // alt whenever alt is non-null, even if it is empty.
            if (columnType != null && !"".equals(columnType)) {
                if ("file".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Quickfile");
                } else if ("checkbox".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Checkbox");
                } else if ("image".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Image");
                } else if ("icon".equalsIgnoreCase(columnType)) {
                    if (alt != null) {
                        label = alt;
                    } else {
                        label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                                "emxFramework.UITable.Column.Icon");
                    }
                }
            }

            if (columnType != null && "separator".equalsIgnoreCase(columnType)) {
                label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                        "emxFramework.Basic.Separator");
            }

            if (label == null) {
                label = columnName;
            }

            // Trimming happens after the fallbacks, so the stored display label has no outer
            // spaces.
            if (label != null && label.length() > 0) {
                label = label.trim();
            }

            String sortable = (String) settings.get("Sortable");
            if (sortable == null || "".equals(sortable)) {
                sortable = "true";
            }

            String groupHeader = (String) settings.get("Group Header");
            if (groupHeader == null || "".equals(groupHeader)) {
                groupHeader = "false";
            }

            String dynamicSuffix = "";
            // The Group Header setting is a resource key looked up in the suite's string resource.
            // The suffix is added only when the lookup gives something other than "false". For
            // example, label "Name" with group label "Info" gives "Name(Info<suffix>)".
            String groupHeaderLabel = EnoviaResourceBundle.getProperty(context, resourceFileId, locale, groupHeader);
            StringBuilder labelBuilder = new StringBuilder(32);
            labelBuilder.append(label);
            if (!"false".equals(groupHeaderLabel)) {
                labelBuilder.append("(");
                labelBuilder.append(groupHeaderLabel);
                labelBuilder.append(groupHeaderSuffix);
                labelBuilder.append(")");
            }

            // Unlike the other type checks, "Dynamic" is matched case-sensitively.
            if ("Dynamic".equals(columnType)) {
                dynamicSuffix = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                        "emxFramework.UITable.Column.Dynamiccolumn");
                labelBuilder.append(dynamicSuffix);
            }

            String displayLabel = labelBuilder.toString();
            // The name prefix tells the column sources apart: "system@" here, "hidden@" for hidden
            // columns and "relationship@" for relationship attributes.
            columnInfo.put("name", "system@" + columnName);
            columnInfo.put("displayLabel", displayLabel);
            columnInfo.put("width", width.trim());
            columnInfo.put("sortable", sortable.trim());
            columnInfo.put("Column Type", columnType);
            // The business object expression wins. The relationship expression is used only when
            // that one is absent. The column is added even with neither, and its entry then has no
            // "expression" key.
            String expression = (String) column.get("expression_businessobject");
            if (expression != null) {
                columnInfo.put("expression", expression.trim());
                visibleColumns.add(columnInfo);
            } else {
                if (expression == null) {
                    expression = (String) column.get("expression_relationship");
                }

                if (expression != null) {
                    columnInfo.put("expression", expression.trim());
                }

                visibleColumns.add(columnInfo);
            }
        }

        return visibleColumns;
    }

    /*
     * Collects the columns of the table that are marked hidden and that the
     * current user may access, with their resolved display labels.
     */
    private MapList getHiddenColumns(Context context, String tableName, String tableType, ArgMap argMap,
            HashMap requestMap) throws Exception {
        MapList hiddenColumns = new MapList();
        MapList accessibleColumns = new MapList();
        MapList permittedColumns = new MapList();
        ArgMap paramMap = argMap;
        boolean useCustomWidth = Boolean.FALSE;
        if (UIUtil.isNotNullAndNotEmpty(tableType) && tableType.equalsIgnoreCase("New") && useCustomWidth) {
            tableName = UITableCustom.getSystemTableName(context, tableName);
        }

        // An unknown or empty table yields an empty list.
        HashMap tableMap = UITableCustom.getTable(context, tableName);
        if (tableMap != null && tableMap.size() > 0) {
            MapList tableColumns = (MapList) tableMap.get("columns");
            Vector assignments = PersonUtil.getAssignments(context);
            Iterator iterator = tableColumns.iterator();

            while (iterator.hasNext()) {
                HashMap column = (HashMap) iterator.next();
                if (UICache.checkAccess(column, assignments)) {
                    accessibleColumns.add(UIComponent.clone(column));
                }
            }

            String suiteDirectory = UIComponent.getValue(paramMap, "suiteDirectory");
            String languageStr = UIComponent.getValue(paramMap, "languageStr");
            Locale locale = new Locale(languageStr);
            String objectId = UIComponent.getValue(paramMap, "objectId");
            Object accessObject = null;
            // Settings access is checked against the given object. With no object id it is checked
            // against the person object when the person schema exists; otherwise null is passed.
            if (objectId.length() > 0) {
                accessObject = new BusinessObject(objectId);
            } else if (PersonUtil.isPersonObjectSchemaExist(context)) {
                accessObject = PersonUtil.getPersonObject(context);
            }

            HashMap column;
            for (int index = 0; index < accessibleColumns.size(); index++) {
                column = (HashMap) accessibleColumns.get(index);
                HashMap columnSettings = UIComponent.getSettings(column);
                if (UINavigatorUtil.checkAccessForSettings(context, (BusinessObject) accessObject,
                        (HashMap) (Object) paramMap, columnSettings)) {
                    permittedColumns.add(column);
                }
            }

            String groupHeaderSuffix = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                    "emxFramework.UITable.Column.Group_Header");

            for (int index = 0; index < permittedColumns.size(); index++) {
                HashMap columnInfo = new HashMap();
                column = (HashMap) permittedColumns.get(index);
                HashMap settings = (HashMap) column.get("settings");
                String registeredSuite = (String) settings.get("Registered Suite");
                String columnType = (String) settings.get("Column Type");
                String columnIcon = (String) settings.get("Column Icon");
                String hidden = (String) column.get("hidden");
                // Here Sortable is read from the column map itself rather than from its settings.
                // Absent or empty means "true".
                String sortable = (String) column.get("Sortable");
                if (sortable == null || "".equals(sortable)) {
                    sortable = "true";
                }

                String resourceFileId = "";
                if (registeredSuite != null && registeredSuite.length() != 0) {
                    UINavigatorUtil.getRegisteredDirectory(context, registeredSuite);
                    resourceFileId = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
                }

                // Only columns whose hidden flag is "true", ignoring case, are returned.
                // Separators are skipped.
                if ("true".equalsIgnoreCase(hidden)
                        && !"separator".equalsIgnoreCase(columnType)) {
                    String columnName = (String) column.get("name");
                    StringBuilder nameBuilder = new StringBuilder(64);
                    nameBuilder.append("hidden@");
                    nameBuilder.append(columnName);
                    String hiddenName = nameBuilder.toString();
                    hiddenName = hiddenName.trim();
                    columnInfo.put("name", hiddenName);
                    String label = (String) column.get("label");
                    if (columnType == null || "".equals(columnType)) {
                        if (label != null && !"".equals(label)) {
                            label = this.getImageColumnLabel(label, columnName);
                        }
                    } else if (label != null && !"".equals(label)
                            && !columnType.equalsIgnoreCase("icon")
                            && !columnType.equalsIgnoreCase("File")
                            && !columnType.equalsIgnoreCase("Image")
                            && !columnType.equalsIgnoreCase("Separator")) {
                        label = this.getImageColumnLabel(label, columnName);
                    }

                    if (label == null || "".equals(label)
                            || "&nbsp;".equals(label)) {
                        label = (String) column.get("alt");
                    }

                    // Only a label resolved through the suite resource has its angle brackets
                    // escaped to &lt; and &gt;. Type-based fallback labels are used as returned.
                    if (label != null && !"".equals(label)) {
                        label = EnoviaResourceBundle.getProperty(context, resourceFileId, locale, label);
                        label = FrameworkUtil.findAndReplace(label, "<",
                                "&lt;");
                        label = FrameworkUtil.findAndReplace(label, ">",
                                "&gt;");
                    }

                    // Type-based labels only fill in a label that is still empty, unlike the
                    // visible columns, where they override.
                    if (columnType != null && !"".equals(columnType)
                            && (label == null || "".equals(label))) {
                        if ("file".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Quickfile");
                        } else if ("checkbox".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Checkbox");
                        } else if ("image".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Image");
                        } else if ("icon".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Icon");
                        }
                    }

                    // An icon column whose icon is the new-window image always gets the new-window
                    // tooltip as its label, replacing any earlier one.
                    if ("icon".equalsIgnoreCase(columnType) && UIUtil.isNotNullAndNotEmpty(columnIcon) && columnIcon.contains("iconNewWindow.gif")) {
                        label = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Tooltip.NewWindow");
                    }

                    if (label == null) {
                        label = columnName;
                    }

                    String groupHeader = (String) settings.get("Group Header");
                    if (groupHeader == null || "".equals(groupHeader)) {
                        groupHeader = "false";
                    }

                    String groupHeaderLabel = EnoviaResourceBundle.getProperty(context, resourceFileId, locale, groupHeader);
                    if (!"false".equals(groupHeaderLabel)) {
                        StringBuilder labelBuilder = new StringBuilder(32);
                        labelBuilder.append(label);
                        labelBuilder.append("(");
                        labelBuilder.append(groupHeaderLabel);
                        labelBuilder.append(groupHeaderSuffix);
                        labelBuilder.append(")");
                        label = labelBuilder.toString();
                    }

                    if ("Dynamic".equals(columnType)) {
                        label = label + EnoviaResourceBundle.getProperty(context,
                                "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Dynamiccolumn");
                    }

                    // displayLabel is trimmed, while "label" keeps the untrimmed text.
                    columnInfo.put("displayLabel", label.trim());
                    String width = (String) settings.get("Width");
                    if (useCustomWidth) {
                        width = (String) settings.get("customWidth");
                    }

                    if (width == null || "".equals(width)) {
                        width = "default";
                    }

                    columnInfo.put("width", width.trim());
                    columnInfo.put("Column Type", columnType);
                    columnInfo.put("label", label);
                    columnInfo.put("sortable", sortable);
                    hiddenColumns.add(columnInfo);
                }
            }
        }

        return hiddenColumns;
    }

    /**
     * Image column label with an empty alt.
     */
    public String getImageColumnLabel(String label, String columnName) throws Exception {
        return UITableCustom.getImageColumnLabel(label, columnName, "");
    }

    /*
     * Builds a column entry for each visible relationship attribute that is
     * neither excluded nor already present among the existing columns.
     */
    private MapList getRelationshipAttributes(Context context, HashSet existingColumns, HashMap requestMap)
            throws Exception {

        MapList relAttrList  = new MapList();
        HashSet duplicateChkSet = new HashSet();
        // The label language comes from the session, not from the request.
        String language = context.getSession().getLanguage();
        // relAttributeList must be a HashSet of attribute names. If it is absent or empty, the
        // result is an empty list.
        HashSet relAttributes = (HashSet) requestMap.get("relAttributeList");
        if (relAttributes != null && relAttributes.size() > 0) {
            for (Iterator iterator = relAttributes.iterator(); iterator.hasNext();) {
                String attributeName = (String) iterator.next();
                AttributeType attributeType = new AttributeType(attributeName);
                // The attribute type is opened only when it is not already open, before its hidden
                // flag is read.
                if (!attributeType.isOpen()) {
                    attributeType.open(context);
                }

                if (!attributeType.isHidden() && !duplicateChkSet.contains(attributeName)) {
                    duplicateChkSet.add(attributeName);
                    String attributeAlias = FrameworkUtil.getAliasForAdmin(context,
                            "attribute", attributeName, true);
                    StringBuilder selectBuilder = new StringBuilder(32);
                    selectBuilder.append("attribute[");
                    selectBuilder.append(attributeName);
                    selectBuilder.append("].value");
                    String attributeSelect = selectBuilder.toString();
                    // The static attribute lists are set before the exclusion list is read, on
                    // every attribute.
                    UITableCustom.setStaticAttributeLists(context);
                    // Exclusion is checked by alias, while existence among current columns is
                    // checked by the plain-name select "attribute[Name].value".
                    if (!UITableCustom.attributeExclusionList
                            .contains(attributeAlias)) {
                        if (!UITableCustom.IsColumnExists("RelationShip",
                                attributeSelect, existingColumns)) {
                            HashMap columnInfo = new HashMap();
                            StringBuilder expressionBuilder = new StringBuilder(64);
                            // The expression uses the alias when one exists, otherwise the name.
                            // For example, attribute "Qty" with no alias gives
                            // "relationship@attribute[Qty].value".
                            if (attributeAlias != null && !"".equals(attributeAlias)) {
                                expressionBuilder.append("relationship@");
                                expressionBuilder.append("attribute[");
                                expressionBuilder.append(attributeAlias);
                                expressionBuilder.append("].value");
                            } else {
                                expressionBuilder.append("relationship@");
                                expressionBuilder.append("attribute[");
                                expressionBuilder.append(attributeName);
                                expressionBuilder.append("].value");
                            }

                            // Spaces become underscores in the label key. For example, "Find
                            // Number" gives "emxFramework.Attribute.Find_Number".
                            String labelKey = "emxFramework.Attribute."
                                    + FrameworkUtil.findAndReplace(attributeName, " ",
                                    "_");
                            String displayLabel = EnoviaResourceBundle
                                    .getProperty(context,
                                            "emxFrameworkStringResource",
                                            new Locale(language), labelKey);
                            columnInfo.put("name", "relationship@" + attributeName);
                            columnInfo.put("displayLabel", displayLabel);
                            columnInfo.put("label", labelKey);
                            columnInfo.put("width", "default");
                            columnInfo.put("expression", expressionBuilder.toString());
                            relAttrList.add(columnInfo);
                        }
                    }
                }
            }
        }

        return relAttrList;
    }

}
