package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.StringItr;
import matrix.util.StringList;

public class UIFormCommon extends UIComponent {

    /**
     * Returns an empty list for a field without a hyperlink. Otherwise it returns one formatted
     * href per alternate OID, or a single one for objectId. Any failure, including a
     * FrameworkException, is replaced by one generic message and the cause is lost.
     */
    public StringList getFieldHRefValues(Context context, Map field, String objectId, String relId, HashMap fieldValueMap) throws FrameworkException {

        StringList fieldHrefValues = new StringList();

        try {
            // check if the field is hyper linked
            if (isFieldHyperLinked(field)) {

                // get the string representing the HREF expression
                String hrefExpression = getHRef(field);

                // parsing HREF string
                String txtHRef = UINavigatorUtil.parseHREF(hrefExpression, getFieldSuiteKey(field));

                // $< macros are substituted only when present, which skips the call for plain
                // URLs.
                if (txtHRef.indexOf("$<") >= 0) {
                    txtHRef = UIExpression.substituteValues(context, txtHRef);
                }

                // handle other parameters of the tool bar
                if ((fieldValueMap != null)) {
                    // The key keeps this spelling; producers of fieldValueMap must use the same
                    // name.
                    String strParams = (String) fieldValueMap.get("otherTollbarParams");

                    if (!(strParams == null || "".equals(strParams))) {
                        StringList listParam = FrameworkUtil.split(strParams, ",");
                        String toolBarParams = "";
                        String strToken = "";
                        for (int j = 0; j < listParam.size(); j++) {
                            strToken = (String) listParam.get(j);
                            // treeLabel and isStructure are never forwarded as their own
                            // parameters, but they stay in the otherTollbarParams list appended
                            // below.
                            if (!(strToken.equals("treeLabel") || strToken.equals("isStructure"))) {
                                if ("".equals(toolBarParams)) {
                                    toolBarParams += strToken;
                                } else {
                                    toolBarParams += ("," + strToken);

                                }
                                // Values are taken from fieldValueMap without encoding. A missing
                                // value becomes the text "null". For example, "x.jsp" with
                                // strParams "a,treeLabel" and a=1 gives
                                // "x.jsp?a=1&otherTollbarParams=a,treeLabel".
                                txtHRef += (txtHRef.indexOf('?') == -1 ? '?' : '&') + strToken + '=' + (String) fieldValueMap.get(strToken);
                            }
                        }
                        // The list is forwarded only if at least one name was kept, and then in
                        // its full original form.
                        if (!"".equals(toolBarParams)) {
                            txtHRef += "&otherTollbarParams=" + strParams;
                        }
                    }
                }

                String altExpessionSet = getSetting(field, "Alternate OID expression");
                StringList altOIDExpression = new StringList();
                // field_alt_oid is consulted only when the setting is non-empty. Otherwise the
                // list stays empty and the single-objectId branch runs.
                if (altExpessionSet.length() > 0) {
                    altOIDExpression = (StringList) field.get("field_alt_oid");
                }
                // Also covers a null or empty field_alt_oid, which falls back to objectId.
                if (altOIDExpression != null && altOIDExpression.size() > 0) {
                    StringItr altOidList = new StringItr(altOIDExpression);
                    Object obj = null;
                    String objectIdList = "";
                    while (altOidList.next()) {
                        objectIdList = (String) altOidList.obj();
                        // Each alternate id shares the same relId and gets its own name lookup.
                        fieldHrefValues.addElement(getHTMLFormatedHref(context, txtHRef, field, objectIdList, relId));

                    }

                } else {
                    fieldHrefValues.addElement(getHTMLFormatedHref(context, txtHRef, field, objectId, relId));

                }

            }
        } catch (Exception excep) {
            throw new FrameworkException("unable to get HREF values for the field");
        }

        return fieldHrefValues;
    }

    public String getHTMLFormatedHref(String txtHRef, Map field, String objectId, String relId) throws FrameworkException {
        StringBuffer sbFormattedHref = new StringBuffer(512);
        try {
            StringBuffer urlString = new StringBuffer(txtHRef);
            // Picks the separator by whether a query string already exists: "a.jsp" becomes
            // "a.jsp?objectId=..." and "a.jsp?x=1" becomes "a.jsp?x=1&objectId=...". A null relId
            // is appended as the text "null".
            urlString.append(txtHRef.indexOf('?') == -1 ? '?' : '&');
            urlString.append("objectId=");
            urlString.append(objectId);

            urlString.append("&relId=");
            urlString.append(relId);

            // append the javascript function that will handle the HREF click
            sbFormattedHref.append("JavaScript:emxFormLinkClick(&quot;");
            // objectId and relId are appended raw; the whole URL is encoded once here, so appended
            // parts must not be encoded earlier.
            sbFormattedHref.append(UINavigatorUtil.encodeURL(urlString.toString()));

            // append the target location
            sbFormattedHref.append("&quot;, &quot;").append(getSetting(field, "Target Location")).append("&quot;, &quot;");
            // append the popup modal option
            sbFormattedHref.append(getSetting(field, "Popup Modal")).append("&quot;, &quot;");
            // append the width option
            sbFormattedHref.append(getSetting(field, "Window Width")).append("&quot;, &quot;");
            // append the height option
            sbFormattedHref.append(getSetting(field, "Window Height")).append("&quot;)");

        } catch (Exception excep) {
            throw new FrameworkException("unable to format the HREF as HTML.");
        }

        return sbFormattedHref.toString();
    }

    /**
     * Reads the object's name, so every href costs one database lookup. An id that cannot be
     * opened makes the whole call fail with the generic message below.
     */
    public String getHTMLFormatedHref(Context context, String txtHRef, Map field, String objectId, String relId) throws FrameworkException {
        StringBuffer sbFormattedHref = new StringBuffer(512);
        try {
            DomainObject dobj = new DomainObject(objectId);
            String tempObjectName = dobj.getName(context);

            StringBuffer urlString = new StringBuffer(txtHRef);
            urlString.append(txtHRef.indexOf('?') == -1 ? '?' : '&');
            urlString.append("objectId=");
            urlString.append(objectId);

            urlString.append("&relId=");
            urlString.append(relId);

            // append the javascript function that will handle the HREF click
            sbFormattedHref.append("JavaScript:emxFormLinkClick(&quot;");
            sbFormattedHref.append(UINavigatorUtil.encodeURL(urlString.toString()));

            // append the target location
            sbFormattedHref.append("&quot;, &quot;").append(getSetting(field, "Target Location")).append("&quot;, &quot;");
            // append the popup modal option
            sbFormattedHref.append(getSetting(field, "Popup Modal")).append("&quot;, &quot;");
            // append the width option
            sbFormattedHref.append(getSetting(field, "Window Width")).append("&quot;, &quot;");
            // append the height option
            sbFormattedHref.append(getSetting(field, "Window Height")).append("&quot;, &quot;");

            // The object name is data read from the object, so it is escaped before becoming the
            // fifth argument of emxFormLinkClick.
            sbFormattedHref.append(escapeScriptString(tempObjectName));

            sbFormattedHref.append("&quot;)");

        } catch (Exception excep) {
            throw new FrameworkException("unable to format the HREF as HTML.");
        }

        return sbFormattedHref.toString();
    }

    private static String escapeScriptString(String value) {
        if (value == null) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\u2028' || c == '\u2029' || "\\\"'<>&%".indexOf(c) >= 0) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public StringList getFieldAltOIDValueList(Map field) {
        return (StringList) field.get("field_alt_oid");
    }

    public StringList getFieldChoices(Map field) {
        return (StringList) field.get("field_choices");

    }

    public StringList getManualEntryFieldChoices(Map field) {
        return (StringList) field.get("field_manual_choices");

    }

    public StringList getFieldDisplayChoices(Map field) {
        return (StringList) field.get("field_display_choices");
    }

    // get the Label from the settings map
    public String getFieldLabel(Map field) {
        return getLabel(field);
    }

    // get the Icon from the settings map
    public String getFieldIcon(Map field) {
        return getIcon(field);
    }

    // determines if the field input is of type textbox
    public boolean isTextBoxField(Map field) {
        return ("textbox".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type checkbox
    public boolean isCheckBoxField(Map field) {
        return ("checkbox".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type textarea
    public boolean isTextAreaField(Map field) {
        return ("textarea".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type dynamic textarea
    public boolean isDynamicTextAreaField(Map field) {
        return ("dynamictextarea".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type combo box
    public boolean isComboBoxField(Map field) {
        return ("combobox".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type list box
    public boolean isListBoxField(Map field) {
        return ("listbox".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type manual list box
    public boolean isListBoxManualField(Map field) {
        return ("listboxmanual".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type radio button
    public boolean isRadioButtonField(Map field) {
        return ("radiobutton".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type Popup
    public boolean isPopupField(Map field) {
        return ("popup".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    public boolean isImageField(Map field) {
        return ("Image".equalsIgnoreCase(getFieldType(field)));
    }

    public static String getAlt(HashMap field) {
        String altValue = UIComponent.getAlt(field);

        // An empty alt text falls back to the label.
        if (altValue.length() == 0) {
            altValue = getLabel(field);
        }

        return altValue;
    }

    /**
     * A blank setting defers to the user preference, and false is returned if that lookup fails.
     * Any setting other than "true" (any case) means false.
     */
    public static boolean getDateDisplayTime(Context context, Map field) {

        boolean displayTime = false;
        String tempSetting = getSetting(field, "Display Time");
        if (tempSetting == null || "".equals(tempSetting)) {
            try {
                displayTime = PersonUtil.getPreferenceDisplayTimeValue(context);
            } catch (Exception exObj) {
                System.out.println("Problem in UIFormCommon:getDateDisplayTime :" + exObj);
            }
        } else if ("true".equalsIgnoreCase(tempSetting)) {
            displayTime = true;
        }

        return displayTime;
    }

    /**
     * -1 marks "not set". An unparseable setting, an explicit "-1", or an empty one all fall back
     * to the user preference. If that lookup also fails, -1 is returned.
     */
    public static int getDateDisplayFormat(Context context, Map field) {

        int displayForrmat = -1;

        String tempSetting = getSetting(field, "Display Format");

        if (tempSetting != null && tempSetting.length() > 0) {
            try {
                displayForrmat = Integer.parseInt(tempSetting);
            } catch (Exception ex) {

                System.out.println("Problem in UIFormCommon:getDateDisplayFormat in ParseInt:" + ex);
            }
        }

        if (displayForrmat == -1) {
            try {
                displayForrmat = PersonUtil.getPreferenceDateFormatValue(context);
            } catch (Exception exObj) {
                System.out.println("Problem in UIFormCommon:getDateDisplayFormat :" + exObj);
            }
        }

        return displayForrmat;
    }

    // determines if the field input is of type Date
    public boolean isDateField(Map field) {
        return ("date".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field input is of type Numeric Field
    public boolean isNumericField(Map field) {
        return ("numeric".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field input is of type Alphanumeric
    public boolean isAlphaNumericField(Map field) {
        return ("alphanumeric".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field input is of type Checkin
    public boolean isCheckinField(Map field) {
        return ("file".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field have updation logic
    public boolean isUpdateProgramField(Map field) {
        String updateProgram = getSetting(field, "Update Program");
        String updateFunction = getSetting(field, "Update Function");

        // Both program and function must be set; one alone does not count.
        return ((updateProgram.length() > 0) && (updateFunction.length() > 0));
    }

    public boolean isProgramHTMLOutputField(Map field) {
        return ("programHTMLOutput".equalsIgnoreCase(getFieldType(field)));
    }

    // determines if the field input is of type Integer
    public boolean isIntegerField(Map field) {
        return ("integer".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field has an admin type setting
    protected boolean isAdminTypeDefined(Map field) {
        String adminType = getSetting(field, "Admin Type");

        return adminType.length() > 0;
    }

    // determines if current user has access to this field
    public boolean hasAccessToFiled(Map field) {
        // Only the exact lowercase "true" grants access.
        return "true".equals(getValue(field, "hasAccess"));
    }

    // determines if the admin type has attribute_ as prefix
    protected boolean isAdminTypeAttribute(Map field) {
        return getSetting(field, "Admin Type").startsWith("attribute_");
    }

    // determines if the admin type is state
    protected boolean isAdminTypeState(Map field) {
        return getSetting(field, "Admin Type").equalsIgnoreCase("state");
    }

    // determines if the field type is program
    protected boolean isProgramField(Map field) {
        String strFieldType = getFieldType(field);
        return ("program".equalsIgnoreCase(strFieldType));
    }

    // determines if the field type is Group Holder
    public boolean isGroupHolderField(Map field) {
        return ("Group Holder".equalsIgnoreCase(getFieldType(field)));
    }

    // determines if the field Group Name is not empty
    public boolean isGroupField(Map field) {
        String groupName = getSetting(field, "Group Name");
        return groupName.length() > 0;
    }

    public boolean isVerticalGroupField(Map field) {
        String groupName = getSetting(field, "Vertical Group Name");
        return groupName.length() > 0;
    }

    // determines if the field type is Table Holder
    public boolean isTableHolderField(Map field) {
        return ("Table Holder".equalsIgnoreCase(getFieldType(field)));
    }

    /**
     * Defaults to 1, and a non-numeric or empty value also gives 1. Zero and negative numbers are
     * returned as given.
     */
    public int getFieldGroupCount(Map field) {
        String groupValue = getSetting(field, "Group Count");
        Integer fieldGroupCount = new Integer(1);

        try {
            if (groupValue != null) {
                fieldGroupCount = new Integer(groupValue);
            }
        } catch (Exception ex) {

            fieldGroupCount = new Integer(1);
        }

        return fieldGroupCount;
    }

    /**
     * Same rules as the group count, but the default is 0.
     */
    public int getFieldVerticalGroupCount(Map field) {
        String groupValue = getSetting(field, "Vertical Group Count");
        Integer fieldGroupCount = new Integer(0);

        try {
            if (groupValue != null) {
                fieldGroupCount = new Integer(groupValue);
            }
        } catch (Exception ex) {

            fieldGroupCount = new Integer(0);
        }

        return fieldGroupCount;
    }

    /*************************************************************************************/
    /* Field Type Utility Functions starts */
    /*************************************************************************************/

    // determines if the field is a Basic type
    protected boolean isBasicField(Map field) {
        String fieldType = getFieldType(field);
        String basicSelect = getBusinessObjectSelect(field);
        // A basic field must also name a select; "basic" with an empty select is not a basic
        // field.
        return (fieldType.equalsIgnoreCase("basic") && (basicSelect.length() > 0));
    }

    public boolean isTableField(Map field) {
        return ("emxTable".equalsIgnoreCase(getFieldType(field)));
    }

    public boolean isFieldSectionHeader(Map field) {
        return ("Section Header".equalsIgnoreCase(getFieldType(field)));
    }

    public boolean isFieldSectionSeparator(Map field) {
        return ("Section Separator".equalsIgnoreCase(getFieldType(field)));
    }

    // determines if the field is a Basic type for vault
    protected boolean isBasicVaultField(Map field) {
        String fieldType = getFieldType(field);
        String basicSelect = getBusinessObjectSelect(field);
        return (fieldType.equalsIgnoreCase("basic") && ("vault".equalsIgnoreCase(basicSelect)));
    }

    // determines if the field is a Basic type for revision
    protected boolean isBasicRevisionField(Map field) {
        String fieldType = getFieldType(field);
        String basicSelect = getBusinessObjectSelect(field);
        return (fieldType.equalsIgnoreCase("basic") && ("revision".equalsIgnoreCase(basicSelect)));
    }

    // determines if the field is a Basic field selecting the type
    public boolean isTypeField(Map field) {
        return (isBasicField(field) && (getBusinessObjectSelect(field).equalsIgnoreCase("type")));
    }

    // determines if the field is a Basic field selecting the name
    protected boolean isNameField(Map field) {
        return (isBasicField(field) && (getBusinessObjectSelect(field).equalsIgnoreCase("name")));
    }

    // determines if the field is a Basic field selecting the policy
    protected boolean isPolicyField(Map field) {
        return (isBasicField(field) && (getBusinessObjectSelect(field).equalsIgnoreCase("policy")));
    }

    protected boolean isOwnerField(Map field) {
        return (isBasicField(field) && (getBusinessObjectSelect(field).equalsIgnoreCase("owner")));
    }

    // determines if the field is a attribute type
    protected boolean isAttributeField(Map field) {
        String fieldType = getFieldType(field);
        String fieldSelect = "";
        // The business object select is checked first, so the relationship select is used only
        // when the field has no business object expression.
        if (isBusinessObjectExpressionField(field)) {
            fieldSelect = getBusinessObjectSelect(field);
        } else if (isRelationshipExpressionField(field)) {
            fieldSelect = getRelationshipSelect(field);
        }
        return (fieldType.equalsIgnoreCase("attribute") && (fieldSelect.indexOf("attribute[") != -1));
    }

    // determines if the field is a Expression type
    protected boolean isExpressionField(Map field) {
        return ("expression".equalsIgnoreCase(getFieldType(field)));
    }

    /*************************************************************************************/
    /* Field Type Utility Functions ends */
    /*************************************************************************************/

    // determines if the field has a popup range helper
    public boolean hasPopupRangeHelper(Map field) {
        return ("true".equals(getValue(field, "field_popup")));
    }

    // determines if the field has a Program type range helper
    protected boolean hasProgramRangeHelper(Map field) {

        String progName = getSetting(field, "Range Program");
        String funcName = getSetting(field, "Range Function");

        return (progName.length() > 0 && funcName.length() > 0);
    }

    // determines if the field information need validation
    public boolean hasValidation(Map field) {
        String validationFunc = getSetting(field, "Validate");

        return (validationFunc.length() > 0);
    }

    public String getValidationMethod(Map field) {
        return getSetting(field, "Validate");
    }

    // determines if the field value parses the value from BusinessObject
    protected boolean isBusinessObjectExpressionField(Map field) {

        return (getValue(field, "expression_businessobject").length() > 0);
    }

    // determines if the field value parses the value from Relationship
    public boolean isRelationshipExpressionField(Map field) {

        return (getValue(field, "expression_relationship").length() > 0);
    }

    public boolean isClassificationAttributesField(Map field) {
        return ("ClassificationAttributes".equalsIgnoreCase(getFieldType(field)));
    }

    public boolean isDynamicAttributeField(Map field) {
        return ("Dynamic Attributes".equalsIgnoreCase(getFieldType(field)));
    }

    public boolean isClassificationPathsField(Map field) {
        return ("ClassificationPaths".equalsIgnoreCase(getFieldType(field)));
    }

    public String getRegisteredSuite(Map field) {
    	
        return getValue(field, "Registered Suite");
    }

    // get the Range Helper URL specified for the field
    public String getRangeHelperURL(Map field) {
        return getValue(field, "range");
    }

    // get the Input Type for the field
    public String getInputType(Map field) {
        return getValue(field, "Input Type");
    }

    // get the Field Type for the field
    public String getFieldType(Map field) {
        return getSetting(field, "Field Type");
    }

    // get the Section Level for the section field
    public int getSectionLevel(Map field) {
        // A blank setting gives 1. A non-numeric value throws NumberFormatException to the caller.
        int iSectionLevel = 1;
        String strSectionLevel = getSetting(field, "Section Level");
        if (strSectionLevel.length() > 0) {
            iSectionLevel = Integer.parseInt(strSectionLevel);
        }
        return iSectionLevel;
    }

    /**
     * Returns the trimmed name between "attribute[" and the first "]" after it. For example,
     * "attribute[ Weight ].value" gives "Weight".
     */
    public String getAttrNameFromSelect(String attrSelect) throws FrameworkException {
        int startPos = -1;
        int endPos = -1;

        startPos = attrSelect.indexOf("attribute[");
        endPos = attrSelect.indexOf("]", startPos);

        try {
            if (startPos == -1 || endPos == -1 || startPos > endPos) {
                throw new FrameworkException("badly formed attribute select: " + attrSelect);
            }
        } catch (FrameworkException ex) {
            throw ex;
        }
        // 10 is the length of "attribute[".
        return (attrSelect.substring(startPos + 10, endPos)).trim();
    }

    // adjust the field Type from the field Information
    protected void adjustFieldType(Map field) throws FrameworkException {
        String inputType = getSetting(field, "Input Type");
        String attrType = getValue(field, "Attribute Data Type");
        String multiVal = getValue(field, "isMultiVal");

        // Check for presence of the attribute/state - calculates the input type
        // if they are not specified
        if (inputType.length() == 0) {
            if (isAttributeField(field)) {
                if (attrType.equals("boolean")) {
                    inputType = "checkbox";
                } else if (attrType.equals("string") && isBooleanRangeAttribute(field)) {
                    inputType = "combobox";
                } else {
                    inputType = "textbox";
                }
            } else {
                inputType = "textbox";
            }

        } else {
            // if the Input Type has spaces, remove them
            if (inputType.indexOf(" ") != -1) {
                if (inputType.equals("text box")) {
                    inputType = "textbox";
                } else if (inputType.equals("text area")) {
                    inputType = "textarea";
                } else if (inputType.equals("combo box")) {
                    inputType = "combobox";
                } else if (inputType.equals("list box")) {
                    inputType = "listbox";
                } else if (inputType.equals("radio button")) {
                    inputType = "radiobutton";
                } else if (inputType.equals("dynamic textarea")) {
                    inputType = "dynamictextarea";
                } else if (inputType.equals("popup")) {
                    inputType = "popup";
                } else {
                    throw new FrameworkException("unknown input type");
                }
            }
        }
        // A multi-valued boolean becomes a combobox even when an Input Type was given. This runs
        // before the range check, so such a field gets no field_popup flag.
        if (attrType.equals("boolean")) {
            if ("true".equalsIgnoreCase(multiVal)) {
                inputType = "combobox";
            }
        }

        String rangeHTML = getRangeHelperURL(field);
        if (rangeHTML != null && rangeHTML.length() > 0) {
            // Text inputs keep their type and gain the popup flag, while "popup" is turned into a
            // textbox with the flag. Matching is exact-case here.
            if ("textbox".equals(inputType) || "textarea".equals(inputType) || "dynamictextarea".equals(inputType)) {
                field.put("field_popup", "true");
            } else if ("popup".equals(inputType)) {
                inputType = "textbox";
                field.put("field_popup", "true");
            }
        }
        modifySetting(field, "Input Type", inputType);
    }

    /**
     * Only the first entry of field_value is split. StringTokenizer treats every character of the
     * delimiter as a separator and skips empty tokens, so "A, B,,C" with "," gives [A, B, C]. A
     * blank value leaves both map entries untouched.
     */
    protected void processCheckboxField(Context context, HashMap fieldMap) throws FrameworkException {
        try {
            if (isCheckBoxField(fieldMap)) {
                String delArray = "";
                String strValue = "";

                delArray = getSetting(fieldMap, "Delimiter");
                if (delArray.length() == 0) {
                    delArray = ",";
                }

                StringList valueList = (StringList) fieldMap.get("field_value");
                if (valueList != null && valueList.size() > 0) {
                    strValue = (String) valueList.get(0);
                }

                StringList tempArr = new StringList();

                if (strValue != null && strValue.trim().length() > 0) {

                    StringTokenizer stTokens = new StringTokenizer(strValue, delArray);

                    while (stTokens.hasMoreTokens()) {
                        tempArr.addElement(stTokens.nextToken().trim());
                    }

                    // field_value and field_display_value receive the same list instance.
                    fieldMap.put("field_value", tempArr);
                    fieldMap.put("field_display_value", tempArr);
                }
            }
        } catch (Exception exp) {
            // Wraps any failure, keeping only its toString text.
            throw new FrameworkException(exp.toString());
        }
    }

    public void fillRangeValues(Context context, HashMap doc, String objectId, String parentId, HashMap urlParamMap, String hasPopup)
            throws FrameworkException {
        // Passes -1 as the index.
        fillRangeValues(context, doc, objectId, parentId, urlParamMap, hasPopup, -1);
    }

    public void fillRangeValues(Context context, HashMap doc, String objectId, String parentId, HashMap urlParamMap, String hasPopup, int index)
            throws FrameworkException {
        // Passes null as the final argument.
        fillRangeValues(context, doc, objectId, parentId, urlParamMap, hasPopup, index, null);
    }
}
