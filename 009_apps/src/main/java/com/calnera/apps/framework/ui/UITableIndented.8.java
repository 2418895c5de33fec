package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.IllegalDataException;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.Verifier;
import com.calnera.json.JSONObject;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Builds the values and XML cell elements for rows of an indented table.
 */
public class UITableIndented extends UITableCustom {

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
}
