package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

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
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Table UI that renders alternate-object cells as HTML, writes edited cell values back to business
 * objects and relationships, and rebuilds request and column maps from the posted XML document.
 */
public class UITableIndented extends UITableCustom {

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
        String showAlternateIcon = (String) getSetting(settings, "Show Alternate Icon");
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
        String RMB = (String) getSetting(settings, "RMB Menu");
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
                newValue = (String) getValue(requestValuesMap, columnName);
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
                newValue = (String) getValue(requestValuesMap, columnName);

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

}
