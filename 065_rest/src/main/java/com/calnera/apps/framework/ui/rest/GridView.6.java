/*
 * Builds column descriptors for a grid view: selectable attribute columns for business objects and
 * relationships, and the hidden columns of a configured table. Each descriptor is a HashMap with
 * keys such as name, displayLabel, label, width and expression, or Column Type and sortable for
 * hidden columns. The attribute builders read name sets from configTableData under "attributeList"
 * or "relAttributeList". They drop schema-hidden, protected, excluded or already present
 * attributes and prefix each expression with "businessobject@" or "relationship@".
 * getHiddenColumns loads a table definition, filters its columns twice for access, and gives each
 * column flagged hidden a localized label.
 */
package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBGrid;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBJsonProvider;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIExpression;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITableCustom;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * The members shown live in the inner class ColumnValues; GridView supplies the enclosing instance
 * they run against.
 */
public class GridView implements ENXSBComponentConstants, ENXSBGrid, ENXSBJsonProvider {

    /**
     * Non-static inner class, so it can call getPropertyValue and isCustomerAttribute, which are
     * not declared in ColumnValues itself.
     */
    private class ColumnValues implements Runnable {

        /**
         * Returns true only when the IPML.CustoUserAccess property is exactly "ReadWrite" or
         * "ReadOnly"; the comparison is case-sensitive, so "readwrite" gives false, and a null or
         * empty value gives false as well.
         */
        private boolean isVisibleCustomerAttribute(Context context, String strattributeName) {
            boolean isVisibleCustomerAttribute = false;
            String strValue = getPropertyValue(context, strattributeName, "IPML.CustoUserAccess");
            if (UIUtil.isNotNullAndNotEmpty(strValue) && ("ReadWrite".equals(strValue) || "ReadOnly".equals(strValue))) {
                isVisibleCustomerAttribute = true;
            }
            return isVisibleCustomerAttribute;
        }

        /**
         * Protection.valueOf needs the exact enum constant name and throws
         * IllegalArgumentException on any other string; Internal and InternalRO fall through to
         * Private, so all three hide the field, while every other constant leaves it shown.
         */
        private boolean hideAttributeField(String protection) {
            boolean hideField = false;
            UIComponent.Protection protected1 = UIComponent.Protection.valueOf(protection);
            switch (protected1) {
                case Internal:

                case InternalRO:

                case Private:
                    hideField = true;
                    break;
            }
            return hideField;
        }

        /**
         * A field is visible by default; only a non-empty Protection property can hide it, and an
         * empty name skips the lookup entirely.
         */
        protected boolean isVisibleField(Context context, String strName) {
            boolean isVisibleField = true;
            String protection = "";

            if (UIUtil.isNotNullAndNotEmpty(strName)) {
                protection = getPropertyValue(context, strName, "Protection");
            }
            if (UIUtil.isNotNullAndNotEmpty(protection)) {
                isVisibleField = !hideAttributeField(protection);
            }
            return isVisibleField;
        }

        @SuppressWarnings({ "unused", "rawtypes" })
        private JSONArray getAvailableColumnsAttributes(Context context, HashSet hidden, HashSet remove, HashMap configTableData) throws Exception {
            HashSet attributeColumnProcessed = new HashSet();
            MapList attributeNameValueList = new MapList();
            JSONObject attributeNameValueJSON = new JSONObject();
            JSONArray availableColumnsInfo = new JSONArray();
            String language = context.getSession().getLanguage();

            Locale locale = new Locale(language);

            HashSet attributeList = (HashSet) configTableData.get("attributeList");

            if (attributeList != null && attributeList.size() > 0) {
                Iterator attributeListItr = attributeList.iterator();
                while (attributeListItr.hasNext()) {
                    String attributeName = (String) attributeListItr.next();
                    String alternateColValue = "";
                    AttributeType attributeType = new AttributeType(attributeName);
                    // The AttributeType must be open before isHidden can be read.
                    if (!attributeType.isOpen()) {
                        attributeType.open(context);
                    }

                    boolean isCustomerAttribute = isCustomerAttribute(context, attributeName);
                    boolean isVisibleCustomerAttribute = isVisibleCustomerAttribute(context, attributeName);
                    // Four gates: not hidden in the schema, not already handled in this call, a
                    // customer attribute only if its access is ReadWrite or ReadOnly, and no
                    // hiding protection.
                    if (!attributeType.isHidden() && !attributeColumnProcessed.contains(attributeName) && (isCustomerAttribute == false || isVisibleCustomerAttribute == true) && isVisibleField(context, attributeName) == true) {

                        attributeColumnProcessed.add(attributeName);
                        // The alias is used for the exclusion check and, when non-empty, inside
                        // the column expression.
                        String aliasForAdmin = FrameworkUtil.getAliasForAdmin(context, "attribute", attributeName, true);

                        StringBuilder expressionBuffer1 = new StringBuilder(64);
                        expressionBuffer1.append("attribute[").append(attributeName).append("].value");

                        alternateColValue = expressionBuffer1.toString();

                        // If the property lookup throws, alternateColValue keeps
                        // "attribute[X].value"; if only substituteValues throws, it keeps the raw
                        // property text. The failure is dropped either way and processing
                        // continues.
                        try {
                            // Obtain an alternate value for the physical value
                            alternateColValue = EnoviaResourceBundle.getProperty(context, "emxFramework.Expression.AlternateValue." + alternateColValue);

                            if (UIUtil.isNotNullAndNotEmpty(alternateColValue)) {
                                alternateColValue = UIExpression.substituteValues(context, alternateColValue);
                            }
                        } catch (Exception ex) {
                            
                        }

                        // Populates UITableCustom's static lists before attributeExclusionList is
                        // read; it is called again for each attribute that passes the gates.
                        UITableCustom.setStaticAttributeLists(context);

                        // The column is skipped when its alias is excluded, when IsColumnExists
                        // finds alternateColValue already among the business object columns given
                        // by hidden, or when alternateColValue appears in remove.
                        if (!UITableCustom.attributeExclusionList.contains(aliasForAdmin) && !UITableCustom.IsColumnExists(context, "BusinessObject", alternateColValue, hidden) && !remove.contains(alternateColValue)) {
                            // The expression uses the alias when present, otherwise the raw name;
                            // e.g. "Part Weight" with no alias gives
                            // "businessobject@attribute[Part Weight].value".
                            HashMap attributeColumn = new HashMap();
                            StringBuilder keyBuffer1 = new StringBuilder(64);
                            // Construct attribute String as per Navigator Expression. Ex:- attribute[<Attribute Name>].value
                            if (aliasForAdmin != null && !"".equals(aliasForAdmin))
                                keyBuffer1.append("businessobject").append("@").append("attribute[").append(aliasForAdmin).append("].value");
                            else
                                keyBuffer1.append("businessobject").append("@").append("attribute[").append(attributeName).append("].value");
                            // generate display label
                            String displayLabel = attributeName;
                            // Spaces become underscores to form the resource key, e.g. "Part
                            // Weight" gives "emxFramework.Attribute.Part_Weight".
                            String attributeLabel = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(attributeName, " ", "_");

                            // A result still containing "emxFramework" is treated as having no
                            // translation, and the raw attribute name is kept; otherwise the same
                            // lookup runs a second time to get the label.
                            if (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, attributeLabel).indexOf("emxFramework") > -1) {
                                displayLabel = attributeName;
                            } else {
                                displayLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, attributeLabel);
                            }
                            String expression = keyBuffer1.toString();

                            // The name always uses the raw attribute name, even when the
                            // expression uses the alias.
                            attributeColumn.put("name", "businessobject" + "@" + attributeName);
                            attributeColumn.put("displayLabel", displayLabel);
                            attributeColumn.put("label", attributeLabel);
                            attributeColumn.put("width", "default");
                            attributeColumn.put("expression", expression);
                            attributeNameValueList.add(attributeColumn);
                            // The same map goes into attributeNameValueList and
                            // availableColumnsInfo; only the JSONArray is returned.
                            availableColumnsInfo.put(attributeColumn);

                        }

                    }
                }
            }
            return availableColumnsInfo;
        }

        @SuppressWarnings({ "unused", "rawtypes", "unchecked" })
        private MapList getAvailableColumnsAttributes1(Context context, HashSet hidden, HashSet remove, HashMap configTableData) throws Exception {
            HashSet attributeColumnProcessed = new HashSet();
            MapList attributeNameValueList = new MapList();
            JSONObject attributeNameValueJSON = new JSONObject();
            String language = context.getSession().getLanguage();

            Locale locale = new Locale(language);

            HashSet attributeList = (HashSet) configTableData.get("attributeList");

            if (attributeList != null && attributeList.size() > 0) {
                Iterator attributeListItr = attributeList.iterator();
                while (attributeListItr.hasNext()) {
                    String attributeName = (String) attributeListItr.next();
                    String alternateColValue = "";
                    AttributeType attributeType = new AttributeType(attributeName);
                    if (!attributeType.isOpen()) {
                        attributeType.open(context);
                    }

                    boolean isCustomerAttribute = isCustomerAttribute(context, attributeName);
                    boolean isVisibleCustomerAttribute = isVisibleCustomerAttribute(context, attributeName);
                    if (!attributeType.isHidden() && !attributeColumnProcessed.contains(attributeName) && (isCustomerAttribute == false || isVisibleCustomerAttribute == true) && isVisibleField(context, attributeName) == true) {

                        attributeColumnProcessed.add(attributeName);
                        String aliasForAdmin = FrameworkUtil.getAliasForAdmin(context, "attribute", attributeName, true);

                        StringBuilder expressionBuffer1 = new StringBuilder(64);
                        expressionBuffer1.append("attribute[").append(attributeName).append("].value");

                        alternateColValue = expressionBuffer1.toString();

                        try {
                            // Obtain an alternate value for the physical value
                            alternateColValue = EnoviaResourceBundle.getProperty(context, "emxFramework.Expression.AlternateValue." + alternateColValue);

                            if (UIUtil.isNotNullAndNotEmpty(alternateColValue)) {
                                alternateColValue = UIExpression.substituteValues(context, alternateColValue);
                            }
                        } catch (Exception ex) {
                        }

                        UITableCustom.setStaticAttributeLists(context);

                        if (!UITableCustom.attributeExclusionList.contains(aliasForAdmin) && !UITableCustom.IsColumnExists(context, "BusinessObject", alternateColValue, hidden) && !remove.contains(alternateColValue)) {
                            HashMap attributeColumn = new HashMap();
                            StringBuilder keyBuffer1 = new StringBuilder(64);
                            // Construct attribute String as per Navigator Expression. Ex:- attribute[<Attribute Name>].value
                            if (aliasForAdmin != null && !"".equals(aliasForAdmin))
                                keyBuffer1.append("businessobject").append("@").append("attribute[").append(aliasForAdmin).append("].value");
                            else
                                keyBuffer1.append("businessobject").append("@").append("attribute[").append(attributeName).append("].value");
                            // generate display label
                            String displayLabel = attributeName;
                            String attributeLabel = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(attributeName, " ", "_");

                            if (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, attributeLabel).indexOf("emxFramework") > -1) {
                                displayLabel = attributeName;
                            } else {
                                displayLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, attributeLabel);
                            }
                            String expression = keyBuffer1.toString();

                            attributeColumn.put("name", "businessobject" + "@" + attributeName);
                            // Each put on the single attributeNameValueJSON overwrites the
                            // previous attribute's values, so only the last qualifying attribute
                            // remains in it.
                            attributeNameValueJSON.put("name", "businessobject" + "@" + attributeName);

                            attributeColumn.put("displayLabel", displayLabel);
                            attributeNameValueJSON.put("displayLabel", displayLabel);

                            attributeColumn.put("label", attributeLabel);
                            attributeNameValueJSON.put("label", attributeLabel);
                            attributeColumn.put("width", "default");
                            attributeNameValueJSON.put("width", "default");
                            attributeColumn.put("expression", expression);
                            attributeNameValueJSON.put("expression", expression);
                            attributeNameValueList.add(attributeColumn);
                        }

                    }
                }
            }
            return attributeNameValueList;
        }

        @SuppressWarnings("rawtypes")
        private MapList getRelationshipAttributes(Context context, HashSet hidden, HashMap configTableData) throws Exception {
            MapList relationshipAttributeList = new MapList();
            HashSet relationshipAttributeColumnAdded = new HashSet();

            String language = context.getSession().getLanguage();
            HashSet relattributeList = (HashSet) configTableData.get("relAttributeList");
            if (relattributeList != null && relattributeList.size() > 0) {
                Iterator relattributeListItr = relattributeList.iterator();
                while (relattributeListItr.hasNext()) {
                    String attributeName = (String) relattributeListItr.next();

                    AttributeType attributeType = new AttributeType(attributeName);
                    if (!attributeType.isOpen()) {
                        attributeType.open(context);
                    }

                    if (!attributeType.isHidden() && !relationshipAttributeColumnAdded.contains(attributeName)) {
                        relationshipAttributeColumnAdded.add(attributeName);
                        String aliasForAdmin = FrameworkUtil.getAliasForAdmin(context, "attribute", attributeName, true);
                        StringBuilder expressionBuffer = new StringBuilder(32);
                        expressionBuffer.append("attribute[").append(attributeName).append("].value");
                        String columnValue = expressionBuffer.toString();

                        UITableCustom.setStaticAttributeLists(context);

                        // This IsColumnExists call takes no context and checks the plain
                        // "attribute[X].value" expression under "RelationShip".
                        if (!UITableCustom.attributeExclusionList.contains(aliasForAdmin) && !UITableCustom.IsColumnExists("RelationShip", columnValue, hidden)) {
                            HashMap temp = new HashMap();
                            StringBuilder keyBuffer = new StringBuilder(64);
                            // The expression uses the alias when present, e.g.
                            // "relationship@attribute[Quantity].value" when "Quantity" has no
                            // alias.
                            if (aliasForAdmin != null && !"".equals(aliasForAdmin))
                                keyBuffer.append("relationship").append("@").append("attribute[").append(aliasForAdmin).append("].value");
                            else
                                keyBuffer.append("relationship").append("@").append("attribute[").append(attributeName).append("].value");

                            String label = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(attributeName, " ", "_");
                            // Unlike the object attribute builders, the bundle result is used
                            // directly as displayLabel, with no fallback to the raw name; a new
                            // Locale is built for each attribute.
                            String displayName = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), label);

                            // The name uses the raw attribute name, while the expression may use
                            // the alias.
                            temp.put("name", "relationship" + "@" + attributeName);
                            temp.put("displayLabel", displayName);
                            temp.put("label", label);
                            temp.put("width", "default");
                            temp.put("expression", keyBuffer.toString());
                            relationshipAttributeList.add(temp);
                        }
                    }
                }
            }
            return relationshipAttributeList;
        }

        /**
         * The value from UITableCustom.getImageColumnLabel, called with an empty third argument,
         * is what gets returned; the initial assignment of label is replaced.
         */
        public String getImageColumnLabel(String label, String columnName) throws Exception {
            String imageAlt = label;
            imageAlt = UITableCustom.getImageColumnLabel(label, columnName, "");
            return imageAlt;
        }
        
        /**
         * Returns descriptors for columns of objTable flagged hidden. The table's columns are
         * filtered by the user's assignments and then by each column's access settings. Labels are
         * resolved through the column's registered-suite resource file, with defaults per column
         * type. A null or empty table gives an empty list.
         */
        private MapList getHiddenColumns(Context context, String objTable, String tableMode, ArgMap argMap, HashMap dateTypeColumn) throws Exception {
            MapList hiddenColumnList = new MapList();
            MapList columnList = new MapList();

            MapList allowedColumns = new MapList();
            ArgMap requestMap = argMap;
            // With bEXCEL false, the system-table lookup here and the customWidth branch further
            // down are not taken.
            boolean bEXCEL = Boolean.FALSE;

            if (UIUtil.isNotNullAndNotEmpty(tableMode) && tableMode.equalsIgnoreCase("New") && bEXCEL) {
                objTable = UITableCustom.getSystemTableName(context, objTable);
            }

            HashMap tableData = UITableCustom.getTable(context, objTable);
            if (tableData != null && tableData.size() > 0) {
                columnList = (MapList) tableData.get("columns");
                // The first filter keeps only columns that UICache.checkAccess allows for the
                // current person's assignments, and adds a UIComponent.clone of each one.
                Vector assignments = PersonUtil.getAssignments(context);

                for (Iterator iterator = columnList.iterator(); iterator.hasNext();) {
                    HashMap columnMap = (HashMap) iterator.next();
                    if (UICache.checkAccess(columnMap, assignments)) {
                        allowedColumns.add(UIComponent.clone(columnMap));
                    }
                }

                UIComponent.getValue(requestMap, "suiteDirectory");
                String strlang = UIComponent.getValue(requestMap, "languageStr");
                Locale locale = new Locale(strlang);

                // strObjectId must be non-null because length() is called on it. A non-empty id
                // selects that object; otherwise the person object is used if its schema exists,
                // and failing both, busObj stays null for the access check.
                String strObjectId = UIComponent.getValue(requestMap, "objectId");
                BusinessObject busObj = null;
                if (strObjectId.length() > 0) {
                    busObj = new BusinessObject(strObjectId);
                } else if (PersonUtil.isPersonObjectSchemaExist(context)) {
                    busObj = PersonUtil.getPersonObject(context);
                }

                MapList columnsList = new MapList();

                // ************************CHECK ACCESS****************************
                for (int i = 0; i < allowedColumns.size(); i++) {
                    HashMap column = (HashMap) allowedColumns.get(i);
                    HashMap columnSettings = UIComponent.getSettings(column);
                    // The second filter checks each column's settings against busObj and the
                    // request; the cast through Object succeeds only if requestMap is a HashMap at
                    // runtime, otherwise ClassCastException.
                    if (UINavigatorUtil.checkAccessForSettings(context, busObj, (HashMap) (Object) requestMap, columnSettings)) {
                        columnsList.add(column);
                    }

                }
                // Fetched once, outside the loop, and appended to group-header labels.
                String strGroupHeader = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Group_Header");
                // Now we have allowed columns for this user and this object.
                for (int j = 0; j < columnsList.size(); j++) {
                    HashMap newColumn = new HashMap();

                    HashMap currentColumn = (HashMap) columnsList.get(j);
                    // Every remaining column must carry a settings map, because get is called on
                    // it with no null check.
                    HashMap columnSettings = (HashMap) currentColumn.get("settings");

                    String sRegisteredSuite = (String) columnSettings.get("Registered Suite");
                    String sType = (String) columnSettings.get("Column Type");
                    String sImageURL = (String) columnSettings.get("Column Icon");

                    String sHiddenColumn = (String) currentColumn.get("hidden");

                    // Sortable is read from the column map itself, not its settings, and defaults
                    // to "true" when absent or empty.
                    String sSortable = (String) currentColumn.get("Sortable");
                    if (sSortable == null || "".equals(sSortable)) {
                        sSortable = "true";
                    }

                    // String resource file used to localize the column header
                    String strResourceFileId = "";

                    // Without a registered suite, strResourceFileId stays empty, and later label
                    // lookups use that empty id.
                    if (sRegisteredSuite != null && sRegisteredSuite.length() != 0) {
                        UINavigatorUtil.getRegisteredDirectory(context, sRegisteredSuite);
                        strResourceFileId = UINavigatorUtil.getStringResourceFileId(context, sRegisteredSuite);
                    }
                    // Only columns whose hidden value is "true" in any case, and whose type is not
                    // a separator, produce a descriptor.
                    if ("true".equalsIgnoreCase(sHiddenColumn) && !"separator".equalsIgnoreCase(sType)) {
                        String columnName = (String) currentColumn.get("name");
                        StringBuilder keyBuffer = new StringBuilder(64);
                        // The name is prefixed with "hidden@", e.g. column "Owner" becomes
                        // "hidden@Owner".
                        keyBuffer.append("hidden").append("@").append(columnName);
                        newColumn.put("name", keyBuffer.toString().trim());

                        String sLabel = (String) currentColumn.get("label");

                        // The image-label transform runs when the type is empty, or when it is
                        // none of icon, File, Image or Separator (case-insensitive).
                        if (sType != null && !"".equals(sType)) {
                            if (sLabel != null && !"".equals(sLabel) && !sType.equalsIgnoreCase("icon") && !sType.equalsIgnoreCase("File") && !sType.equalsIgnoreCase("Image") && !sType.equalsIgnoreCase("Separator")) {
                                sLabel = getImageColumnLabel(sLabel, columnName);
                            }
                        } else {
                            if (sLabel != null && !"".equals(sLabel)) {
                                sLabel = getImageColumnLabel(sLabel, columnName);
                            }
                        }

                        // An empty label or a bare "&nbsp;" falls back to the column's alt text.
                        if (sLabel == null || "".equals(sLabel) || "&nbsp;".equals(sLabel)) {
                            sLabel = (String) currentColumn.get("alt");
                        }
                        // The localized label has < and > escaped to &lt; and &gt; before it is
                        // stored.
                        if (sLabel != null && !"".equals(sLabel))
                            sLabel = FrameworkUtil.findAndReplace(FrameworkUtil.findAndReplace(EnoviaResourceBundle.getProperty(context, strResourceFileId, locale, sLabel), "<", "&lt;"), ">", "&gt;");

                        // When a typed column still has no label, file, checkbox, image and icon
                        // get fixed framework labels; any other type keeps its null or empty
                        // label.
                        if (sType != null && !"".equals(sType)) {
                            if (sLabel == null || "".equals(sLabel)) {
                                if ("file".equalsIgnoreCase(sType)) {
                                    sLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Quickfile");
                                } else if ("checkbox".equalsIgnoreCase(sType)) {
                                    sLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Checkbox");
                                } else if ("image".equalsIgnoreCase(sType)) {
                                    sLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Image");
                                } else if ("icon".equalsIgnoreCase(sType)) {
                                    sLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Icon");
                                }
                            }
                        }
                        // An icon column whose Column Icon URL contains iconNewWindow.gif always
                        // takes the new-window tooltip text as its label, replacing any earlier
                        // label.
                        if ("icon".equalsIgnoreCase(sType) && UIUtil.isNotNullAndNotEmpty(sImageURL) && sImageURL.contains("iconNewWindow.gif")) {
                            String headerText = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Tooltip.NewWindow");
                            sLabel = headerText;
                        }
                        // Only null falls back to the column name; an empty string is kept as is.
                        if (sLabel == null) {
                            sLabel = columnName;
                        }

                        // A missing Group Header defaults to "false", which is itself looked up as
                        // a key. A suffix is added only if the lookup result is not exactly
                        // "false", e.g. "Owner" with group "Details" and header text "Group" gives
                        // "Owner(DetailsGroup)".
                        String sTempGroupHeader = (String) columnSettings.get("Group Header");
                        if (sTempGroupHeader == null || "".equals(sTempGroupHeader)) {
                            sTempGroupHeader = "false";
                        }

                        sTempGroupHeader = EnoviaResourceBundle.getProperty(context, strResourceFileId, locale, sTempGroupHeader);
                        if (!"false".equals(sTempGroupHeader)) {
                            StringBuilder labelBuffer = new StringBuilder(32);
                            labelBuffer.append(sLabel).append("(").append(sTempGroupHeader).append(strGroupHeader).append(")");
                            sLabel = labelBuffer.toString();
                        }
                        // "Dynamic" is matched case-sensitively, unlike the other type checks.
                        if ("Dynamic".equals(sType)) {
                            sLabel = sLabel + EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Dynamiccolumn");
                        }

                        // displayLabel is trimmed, while label at the "label" key keeps the
                        // untrimmed text.
                        newColumn.put("displayLabel", sLabel.trim());

                        // The Width setting defaults to "default" when absent or empty, and is
                        // trimmed before it is stored.
                        String alignment = (String) columnSettings.get("Width");

                        if (bEXCEL) {
                            alignment = (String) columnSettings.get("customWidth");
                        }

                        if (alignment == null || "".equals(alignment)) {
                            alignment = "default";
                        }
                        newColumn.put("width", alignment.trim());

                        // Column Type is stored as read and may be null.
                        newColumn.put("Column Type", sType);

                        newColumn.put("label", sLabel);

                        newColumn.put("sortable", sSortable);

                        hiddenColumnList.add(newColumn);
                    }
                }
            }
            return hiddenColumnList;
        }
    }
}
