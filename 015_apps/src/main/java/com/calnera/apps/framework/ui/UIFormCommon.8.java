package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Builds the create-form field data and the group layout settings (Group Count, Colspan, Rowspan).
 * The result for each form is kept in _uiFormData under the form name.
 */
public class UIFormCommon extends UIComponent
{
    /**
     * Keyed by form name. Each value is a map holding "fields" (the processed field MapList) and
     * "requestMap".
     */
    private HashMap _uiFormData = new HashMap(1);
    /**
     * Largest Group Count seen on this instance. It starts at 1, only grows and is not reset
     * between calls.
     */
    private int intMaxCreateGroupFields = 1;
    /**
     * Largest "Field Table Columns" value among accessible table holder fields. It only grows
     * across calls.
     */
    private int intmaxColumnCount = 0;

    /**
     * Set to the widest horizontal group column count while groups are scanned.
     */
    private int finvertical  = 0;

    /*
     * Main entry point for creating the form data
     *
     * @param context the eMatrix <code>Context</code> object
     * @param formName the form name
     * @param requestMap the request HashMap
     * @param visibleFormFields Forms visible fields names Vector
     * @exception FrameworkException if the operation fails
     */
    public void setCreateFormData(Context context, String formName, HashMap requestMap, Vector visibleFormFields) throws FrameworkException
    {
        // put the fields & request Map into map
        HashMap uiFormData = new HashMap();
        // Starts empty so the finally block always has a list to store, even when field lookup
        // fails.
        MapList mlAllFields = new MapList();
        JSONArray mvArrayJSON = new JSONArray();

        try
        {
            // get the form fields
            String form = (String)requestMap.get("form");

            // Request values may hold the literal text "null", so it is treated like a missing
            // form name.
            if(form != null && !"null".equals(form) && !"".equals(form))
            {
                // Only fields from a named form are used. Without a form, a single dummy field is
                // added.
                mlAllFields = getFields(context, form, visibleFormFields, requestMap);
            }
            else
            {
                // Add dummy fields for attachments & comments
                mlAllFields.add(createDummyFormField(context));
            }

            // Append additional fields if required
            mlAllFields = appendAdditionalFields(context, mlAllFields, requestMap, visibleFormFields);
            //Adding the dynamic attribute fields to the map.
            String languageStr = (String)requestMap.get("languageStr");
            // Dynamic attribute fields are added in "Create" mode after the appended fields, so
            // they also pass through the loop below.
            mlAllFields = addDynamicAttributeDetails(context, mlAllFields, requestMap,"Create");
            // Modify the field details from the request data
            String setRTEschemeInProperty =  addRequestBasedFields(context, requestMap, mlAllFields);
            String setRTEscheme = "";

            try
            {
                // Turns the symbolic RTE scheme name from addRequestBasedFields into its schema
                // name. If the lookup throws, the untranslated value is kept.
                setRTEschemeInProperty = PropertyUtil.getSchemaProperty(context,setRTEschemeInProperty);
            }catch(Exception e){

            }
            // Person object used for the access checks
            DomainObject dmPersonContext = null;
            // The person object is looked up only when its schema exists. Otherwise null is passed
            // to the access checks.
            if(PersonUtil.isPersonObjectSchemaExist(context)) {
                dmPersonContext = PersonUtil.getPersonObject(context);
            }

            DomainObject dmObj = null;
            // Select data of the object being copied
            Hashtable resultsData = new Hashtable();

            String copyObjectId = (String)requestMap.get("copyObjectId");
            HashMap attribute_values = null;
            // Attribute values of the object being copied. They are used to tell whether a
            // companion "<name>_RTE" attribute exists. If loading fails, attribute_values stays
            // null.
            if(copyObjectId!=null && !"".equalsIgnoreCase(copyObjectId)){
                try{
                    dmObj = new DomainObject(copyObjectId);
                    attribute_values = (HashMap) FrameworkUtil.toMap(context, dmObj.getAttributes(context, true).getAttributes());
                }catch(Exception ex){
                }
            }

            // The select list is built and run only when copying. A plain create takes values from
            // attribute defaults further down.
            if (copyObjectId !=null && !"".equals(copyObjectId)  )
            {
                SelectList selectList = new SelectList();
                boolean hasBOExpression = false;

                String boExpression = "";

                // Every field is visited so that each business object expression is added to the
                // select list before the single getBusinessObjectData call.
                for(int k=0; k<mlAllFields.size(); k++) {
                    // For each field
                    HashMap resultMap = (HashMap)mlAllFields.get(k);

                    String rteboSelectExpression = "";
                    String rteboField = "";
                    // see if this is a BO Expression field
                    boExpression = "";
                    // if its a BO Expression add it to the select list.
                    if(isBusinessObjectExpressionField(resultMap))
                    {
                        boExpression = getBusinessObjectSelect(resultMap);
                        String colName = UOMUtil.getAttrNameFromSelect(boExpression);
                        // "description" is a basic property, not an attribute, so its column name
                        // is set explicitly.
                        if(boExpression.equals("description"))
                            colName ="description";
                        // An RTE select is added only when the copy source has the "<name>_RTE"
                        // attribute and the scheme enables RTE for that column.
                        if (attribute_values.containsKey(colName+"_RTE") && UIRTEUtil.isRTEEnabled(context, setRTEschemeInProperty, colName))
                        {
                            if(boExpression.equals("description")){
                                // For description this gives "attribute[description_RTE].value".
                                rteboField = "attribute["+colName+"_RTE"+"]"+".value";
                                resultMap.put("RTE Expression",rteboField);
                                selectList.addElement(rteboField);
                                resultMap.put("isRTEField", "true");
                            }else{
                                rteboSelectExpression = getRTEBOExpression(context, resultMap, setRTEschemeInProperty);
                                if(rteboSelectExpression!=null && !"".equals(rteboSelectExpression)){
                                    selectList.addElement(rteboSelectExpression);
                                }
                            }
                        }
                        selectList.addElement(boExpression);
                        if(!"empty".equalsIgnoreCase(boExpression)) {
                            selectList.addElement(boExpression);
                        }

                        // The type's policies are selected alongside the object's policy.
                        if("policy".equals(boExpression))
                            selectList.addElement("type.policy");

                        hasBOExpression = true;

                        // UOM fields need extra selectables so that input and system units can be
                        // derived later.
                        if(isUOMAttributeField(resultMap)){
                            StringList attlist  = getUOMSelectables(context, boExpression);
                            if(attlist!=null && attlist.size() >0){
                                selectList.addAll(attlist);
                            }
                        }
                    }

                    String attrName = UOMUtil.getAttrNameFromSelect(boExpression);
                    if(attrName != null && !"".equals(attrName) && !"null".equals(attrName))
                    {
                        // Stores the attribute's data type on the field for rendering.
                        resultMap.put("Attribute Data Type", UICache.getAttributeType(context, attrName));
                    }
                    // Policy, type.policy and type are always selected. The contains checks keep
                    // them from being added again on later iterations.
                    if(!selectList.contains("policy"))
                    {
                        selectList.addElement("policy");
                        selectList.addElement("type.policy");
                    }
                    if(!selectList.contains("type"))
                    {
                        selectList.addType();
                    }
                }
                try
                {
                    if(selectList != null)
                    {
                        if((copyObjectId == null || copyObjectId.length() == 0) && hasBOExpression)
                        {
                            throw new FrameworkException("Cannot process the Business Object Expressions - Invalid OID");
                        }

                        if(selectList != null && copyObjectId != null && copyObjectId.trim().length() > 0)
                        {
                            dmObj = new DomainObject(copyObjectId);
                            // Each select maps to a value that the reads below treat first as a
                            // StringList and, if that cast fails, as a String.
                            resultsData = dmObj.getBusinessObjectData(context, selectList);
                        }
                    }
                }
                catch(Exception exp)
                {
                    // Any failure while selecting copy data ends form creation with a
                    // FrameworkException.
                    throw new FrameworkException("unable to retrieve select data - "+exp.toString());
                }
            }

            // Global precision, read once. Used only for arithmetic fields that have no "Decimal
            // Precision" setting of their own.
            String decimalPrecision = FrameworkProperties.getProperty(context,"emxFramework.FormCalculations.DecimalPrecision");
            if(mlAllFields != null && mlAllFields.size() > 0)
            {
                Iterator itr = mlAllFields.iterator();
                int intGroupCount = 1;
                while(itr.hasNext())
                {
                    StringList fieldValueList = new StringList();

                    HashMap fieldDataMap = (HashMap)itr.next();

                    // Fields used in calculations are numeric and get a script-safe field name
                    if(isFieldNumericForCalculations(context, fieldDataMap)) {

                        // Fields used in calculations are marked numeric and given a script field
                        // name.
                        modifySetting(fieldDataMap, "Data Type", "numeric");

                        String fieldName =  getName(fieldDataMap);
                        // Replace characters that are not allowed in the script field name
                        String regex = "([^\\w*.*])";
                        // Every character other than a word character, '*' or '.' becomes '_'. For
                        // example "Unit Cost-2" gives "Unit_Cost_2", and "a.b" stays "a.b".
                        MxPattern pattern = MxPattern.compile(regex);
                        MxMatcher matcher = pattern.matcher(fieldName);

                        if (matcher.find()) {
                            fieldName = matcher.replaceAll("_");
                        }
                        modifySetting(fieldDataMap, "jsFieldName",fieldName);

                    }

                    String arithmeticExpression = getSetting(fieldDataMap,"Arithmetic Expression");

                    // See if the field is a arithmetic expression of other fields
                    if(arithmeticExpression != null && !"".equals(arithmeticExpression)){
                        // Values of arithmetic fields are computed from other fields, so the user
                        // cannot edit them.
                        modifySetting(fieldDataMap, "Editable", "false");

                        String localDecimalPrecision = getSetting(fieldDataMap,"Decimal Precision");
                        String decimalPrecisionvalue = null;

                        // The field's own precision takes priority over the global property. When
                        // neither is set, the setting is left as it is.
                        if(localDecimalPrecision != null && !"".equals(localDecimalPrecision)){
                            decimalPrecisionvalue = localDecimalPrecision;
                        }else if(decimalPrecision != null && !"".equals(decimalPrecision)){
                            decimalPrecisionvalue = decimalPrecision;
                        }

                        if(decimalPrecisionvalue != null && !"".equals(decimalPrecisionvalue)){
                            modifySetting(fieldDataMap, "Decimal Precision", decimalPrecisionvalue);
                        }
                    }

                    // Add a setting for hasAccess
                    String hasAccess = getValue(fieldDataMap,"hasAccess");
                    // Access is evaluated only when hasAccess is unset, blank or "true". Any other
                    // preset value is kept and the field is still processed.
                    if(hasAccess == null || "".equals(hasAccess.trim()) || hasAccess.equalsIgnoreCase("true"))
                    {
                        hasAccess = "" + UINavigatorUtil.checkAccessForSettings(context, dmPersonContext, requestMap, getSettings(fieldDataMap));

                        // Add the hasAccess
                        fieldDataMap.put("hasAccess", hasAccess);

                        // Process the field only if the user has required access
                        if(!"true".equalsIgnoreCase(hasAccess))
                        {
                            // Skips value lookup, label, range and the Editable default. The field
                            // stays in the list with hasAccess "false", which the layout passes
                            // below check.
                            continue;
                        }
                    }

                    // See if execute program is defined
                    // if so then update the values from the program & update the values

                    if(isProgramField(fieldDataMap) || isProgramHTMLOutputField(fieldDataMap))
                    {
                        String programName = getSetting(fieldDataMap,"program");
                        String functionName = getSetting(fieldDataMap,"function");

                        // Both program and function must be non-empty. Otherwise a
                        // FrameworkException naming the field is thrown.
                        if(programName.length() > 0 && functionName.length() > 0)
                        {
                            // Pack the arguments
                            HashMap programMap = null;
                            HashMap paramMap = new HashMap(6);
                            paramMap.put("languageStr",languageStr);
                            programMap = new HashMap(6);
                            programMap.put("requestMap",requestMap);
                            programMap.put("paramMap", paramMap);
                            programMap.put("fieldMap",fieldDataMap);

                            // Run the functionality
                            try
                            {
                                // Invoke the JPO

                                if(isProgramHTMLOutputField(fieldDataMap)){
                                    // HTML output fields get one string. Null or the text "null"
                                    // is shown as empty.
                                    String htmlOutput = (String)JPO.invoke(context, programName, null, functionName, JPO.packArgs(programMap), String.class);

                                    if(htmlOutput == null || htmlOutput.equalsIgnoreCase("null"))
                                        htmlOutput = "";
                                    fieldValueList.addElement(htmlOutput);

                                    fieldDataMap.put("field_value", fieldValueList);

                                }else{

                                    StringList fieldValues = null;
                                    Object temp_values=null;

                                    try {
                                        // The program may return a StringList or a single String.
                                        // A String is wrapped in a one-element list.
                                        temp_values = (Object)JPO.invoke(context, programName, null, functionName, JPO.packArgs(programMap), Object.class);

                                        try {
                                            //let see whether we have a StringList here
                                            fieldValues= (StringList)temp_values;
                                        } catch(ClassCastException ex) {
                                            fieldValues= new StringList();
                                            fieldValues.add((String)temp_values);

                                        }
                                        // make sure the field value shows the value returned
                                        fieldDataMap.put("field_value", fieldValues);
                                    } catch(Exception e) {

                                        // A failing field program stops creation of the whole
                                        // form.
                                        throw new FrameworkException(e.toString());
                                    }//end of try catch

                                    // update the field data from the HashMap

                                    addAdditionalSettingsCreateData(context, requestMap, fieldDataMap);
                                    // Handle RTE Additional settings
                                    String strInputType = getSetting(fieldDataMap,"Input Type");
                                    // A textarea with the "Rich Text Editor" setting set to true
                                    // is flagged as an RTE field.
                                    if(strInputType!=null && "textarea".equalsIgnoreCase(strInputType)){
                                        String isRTEField = getSetting(fieldDataMap,"Rich Text Editor");
                                        if(isRTEField!=null && "true".equalsIgnoreCase(isRTEField)){
                                            fieldDataMap.put("isRTEField", "true");
                                        }
                                    }

                                }
                            }catch(MatrixException e)
                            {
                                throw new FrameworkException("Unable to invoke JPO Method : " + functionName+" : "+e.toString());
                            }


                        }else if(programName == null || "null".equals(programName) || "".equals(programName))
                        {
                            throw new FrameworkException(UINavigatorUtil.getI18nString("emxFramework.Create.NoProgram","emxFrameworkStringResource",languageStr) + " : " + getName(fieldDataMap));
                        }
                        else if(functionName == null || "null".equals(functionName) || "".equals(functionName))
                        {
                            throw new FrameworkException(UINavigatorUtil.getI18nString("emxFramework.Create.NoFunction","emxFrameworkStringResource",languageStr) + " : " + getName(fieldDataMap));
                        }

                    }
                    else if(!isBusinessObjectExpressionField(fieldDataMap) && !isRelationshipExpressionField(fieldDataMap))
                    {
                        // Fields not bound to an object or relationship expression start with an
                        // empty value list.
                        fieldDataMap.put("field_value", new StringList());
                    }
                    else
                    {
                        String selectExpression = "";
                        String rteSelectExpression = "";

                        if(isBusinessObjectExpressionField(fieldDataMap))
                        {
                            String boSelect = getBusinessObjectSelect(fieldDataMap);
                            String colName = UOMUtil.getAttrNameFromSelect(boSelect);
                            if(boSelect.equals("description"))
                                colName = "description";
                            selectExpression = getBusinessObjectSelect(fieldDataMap);
                            // When there is no copy source attribute map, only the scheme decides
                            // whether the RTE select is used.
                            if(UIRTEUtil.isRTEEnabled(context, setRTEschemeInProperty, colName)
                                    && (attribute_values == null || attribute_values.containsKey(colName+"_RTE")))
                            {
                                if(boSelect.equals("description")){
                                    String rteboField = "attribute[description_RTE].value";
                                    fieldDataMap.put("RTE Expression", rteboField);
                                    rteSelectExpression = rteboField;
                                    fieldDataMap.put("isRTEField", "true");
                                }else{
                                    rteSelectExpression = getRTEBOExpression(context, fieldDataMap, setRTEschemeInProperty);
                                }
                            }
                        }
                        else if(isRelationshipExpressionField(fieldDataMap))
                        {
                            selectExpression = getRelationshipSelect(fieldDataMap);
                        }

                        // Values of the copied object, except for the basic fields
                        if(copyObjectId != null && !"".equalsIgnoreCase(copyObjectId) && !isTypeField(fieldDataMap) && !isNameField(fieldDataMap)
                                && !isPolicyField(fieldDataMap) && !isBasicVaultField(fieldDataMap) && !isOwnerField(fieldDataMap)
                                && !isBasicRevisionField(fieldDataMap))
                        {
                            // Reached only when copying and the field is not type, name, policy,
                            // vault, owner or revision. Those basic fields go to the default-value
                            // branch instead.
                            boolean isMultiValue = false;
                            String multiValues = "";
                            JSONObject mvObject = new JSONObject();
                            try
                            {
                                if(rteSelectExpression != null && !"".equals(rteSelectExpression))
                                {
                                    // The RTE value is preferred. It falls back to the plain
                                    // select when missing or when its first entry is empty.
                                    fieldValueList = (StringList)resultsData.get(rteSelectExpression);
                                    if(fieldValueList == null || "".equalsIgnoreCase((String)fieldValueList.get(0)))
                                    {
                                        fieldValueList = (StringList)resultsData.get(selectExpression);
                                    }
                                }
                                else
                                {
                                    StringList selectValues = (StringList)resultsData.get(selectExpression);
                                    try
                                    {
                                        // Multi-value status comes from the attribute definition.
                                        // If opening it fails, the field is treated as
                                        // single-valued.
                                        AttributeType attrType = new AttributeType(getAttrNameFromSelect(selectExpression));
                                        attrType.open(context);
                                        isMultiValue = attrType.isMultiVal();
                                        attrType.close(context);
                                    }
                                    catch(Exception ex)
                                    {
                                    }
                                    fieldDataMap.put("isMultiVal", String.valueOf(isMultiValue));
                                    if(isMultiValue)
                                    {
                                        // An empty result gets one empty entry, so the first value
                                        // below exists and the joined text is "".
                                        if(selectValues.size() == 0)
                                        {
                                            selectValues.add("");
                                        }
                                        // Join the values with the multi-value separator
                                        for(int n = 0; n < selectValues.size(); n++)
                                        {
                                            // Values are joined with the literal text "0x08"
                                            // between them. For example ["a","b","c"] gives
                                            // "a0x08b0x08c".
                                            if(n < selectValues.size() - 1)
                                            {
                                                multiValues = multiValues + selectValues.get(n) + "0x08";
                                            }
                                            else
                                            {
                                                multiValues = multiValues + selectValues.get(n);
                                            }
                                        }
                                        // The field shows only the first value. The full joined
                                        // text goes into mvArrayJSON under the field name.
                                        fieldValueList.add(selectValues.get(0));
                                        mvObject.put("name", (String)fieldDataMap.get("name"));
                                        mvObject.put("value", multiValues);
                                        mvArrayJSON.put(mvObject);
                                    }
                                    else
                                    {
                                        fieldValueList = selectValues;
                                    }
                                }
                            }
                            catch(Exception ex)
                            {
                                // Single values are returned as strings
                                if(rteSelectExpression != null && !"".equals(rteSelectExpression))
                                {
                                    // Reached when the select value is a String rather than a
                                    // StringList. The RTE value is again preferred when non-empty.
                                    String rteValue = (String)resultsData.get(rteSelectExpression);
                                    if(rteValue != null && !"".equalsIgnoreCase(rteValue))
                                    {
                                        fieldValueList.addElement(rteValue);
                                    }
                                    else
                                    {
                                        fieldValueList.addElement((String)resultsData.get(selectExpression));
                                    }
                                }
                                else
                                {
                                    fieldValueList.addElement((String)resultsData.get(selectExpression));
                                }
                            }
                        }
                        else
                        {
                            // Get the default value from the Database
                            try
                            {
                                // A plain create takes the attribute's default value. Any error,
                                // such as a select that names no attribute, leaves the value list
                                // empty.
                                AttributeType attrType = new AttributeType(getAttrNameFromSelect(selectExpression));
                                attrType.open(context);
                                boolean isMultiValue = false;
                                try
                                {
                                    isMultiValue = attrType.isMultiVal();
                                }
                                catch(Exception ex)
                                {
                                }
                                fieldDataMap.put("isMultiVal", String.valueOf(isMultiValue));
                                String dataType = attrType.getDataType(context);
                                String defaultValue = attrType.getDefaultValue();
                                if("boolean".equalsIgnoreCase(dataType))
                                {
                                    // Boolean defaults "true"/"True" become "TRUE" and
                                    // "false"/"False" become "FALSE". Other spellings are kept.
                                    if("true".equals(defaultValue) || "True".equals(defaultValue))
                                    {
                                        defaultValue = "TRUE";
                                    }
                                    else if("false".equals(defaultValue) || "False".equals(defaultValue))
                                    {
                                        defaultValue = "FALSE";
                                    }
                                }
                                // Null, blank or the text "null" all become an empty default.
                                if(defaultValue == null || "null".equals(defaultValue) || "".equals(defaultValue.trim()))
                                {
                                    defaultValue = "";
                                }
                                // For UOM defaults only the part before the first space is kept.
                                // For example "10 kg" gives "10".
                                if(isUOMAttributeField(fieldDataMap) && defaultValue.indexOf(" ") != -1)
                                {
                                    fieldValueList.addElement(defaultValue.substring(0, defaultValue.indexOf(" ")));
                                }
                                else
                                {
                                    fieldValueList.addElement(defaultValue);
                                }
                                if("real".equalsIgnoreCase(dataType) || "integer".equals(dataType))
                                {
                                    modifySetting(fieldDataMap, "format", "numeric");
                                }
                                if("timestamp".equalsIgnoreCase(dataType))
                                {
                                    modifySetting(fieldDataMap, "format", "date");
                                }
                                attrType.close(context);
                            }
                            catch(Exception ex)
                            {
                            }
                        }

                        // The UOM input value replaces the field value. The DB unit is stored only
                        // when non-empty.
                        if(isUOMAttributeField(fieldDataMap))
                        {
                            HashMap uomValues = getUOMInputAndSystemValues(context, resultsData, fieldValueList, selectExpression, languageStr);
                            if(uomValues != null && uomValues.size() > 0)
                            {
                                fieldDataMap.putAll(uomValues);
                            }
                            StringList uomFieldValue = new StringList();
                            uomFieldValue.addElement(getValue(fieldDataMap, "uom_input_value"));
                            fieldDataMap.put("field_value", uomFieldValue);
                            String dbUnit = getValue(fieldDataMap, "uom_input_unit");
                            if(!"".equals(dbUnit))
                            {
                                fieldDataMap.put("DB Unit", dbUnit);
                            }
                        }
                        else
                        {
                            fieldDataMap.put("field_value", fieldValueList);
                        }
                        // Additional create settings are applied after the value is set, so they
                        // see the final field_value.
                        addAdditionalSettingsCreateData(context, requestMap, fieldDataMap);
                    }

                    String dataBaseType = "";
                    String dbValue = "";
                    String isMultiVal =  "";

                    String strRegisteredSuite = getSetting(fieldDataMap,"Registered Suite");

                    // Add all the util data to fieldDataMap
                    if(strRegisteredSuite.length() > 0)
                    {
                        // Labels are translated only when a Registered Suite is set. Without one,
                        // the label and suite entries are not added.
                        String strDirectory = UINavigatorUtil.getRegisteredDirectory(strRegisteredSuite);
                        String strStringResourceFileId = UINavigatorUtil.getStringResourceFileId(strRegisteredSuite);

                        String strLabel =  getFieldLabel(fieldDataMap);
                        if(strLabel.length() > 0)
                        {
                            strLabel = UINavigatorUtil.getI18nString(strLabel,strStringResourceFileId,languageStr);

                            // Substitute the expresions in the Label if any
                            if(strLabel.indexOf("$<") >= 0)
                            {
                                // "$<" marks expressions in the label that are substituted for
                                // this context.
                                strLabel = UIExpression.substituteValues(context, strLabel);
                            }
                            fieldDataMap.put("label",strLabel);
                        }

                        fieldDataMap.put("suiteKey",strRegisteredSuite);
                        fieldDataMap.put("suiteDirectory",strDirectory);
                        fieldDataMap.put("StringResourceFileId",strStringResourceFileId);
                    }

                    // Process checkbox fields
                    if(isCheckBoxField(fieldDataMap)){
                        processCheckboxField(context, fieldDataMap);
                    }
                    // Adjust the field display type
                    adjustFieldType(fieldDataMap);

                    fillCreateRangeValues(context, requestMap, fieldDataMap, languageStr);

                    // Convert the range URL into the HREF for the form input field
                    // check to see if the current field has range values & a href link required to get to those values
                    if(hasPopupRangeHelper(fieldDataMap))
                    {
                        // get the URL that will provide list of values for user to select from
                        String strrangeHREF = getRangeHelperURL(fieldDataMap);

                        // if we have a URL then process it to set into the range
                        if(strrangeHREF != null && strrangeHREF.length() > 0)
                        {
                            // parse the HREF to substitute expressions
                            strrangeHREF = UINavigatorUtil.parseHREF(strrangeHREF, strRegisteredSuite);

                            // javascript: URLs are used as they are. Other URLs get the field name
                            // parameters appended.
                            if(!strrangeHREF.startsWith("javascript:"))
                            {
                                String strNameActual = getName(fieldDataMap);
                                String strNameDisplay = getName(fieldDataMap) + "Display";
                                String strNameOID = getName(fieldDataMap) + "OID";

                                StringBuffer sb = new StringBuffer();
                                sb.append("fieldNameActual=");sb.append(strNameActual);
                                sb.append("&fieldNameDisplay=");sb.append(strNameDisplay);
                                sb.append("&fieldNameOID=");sb.append(strNameOID);
                                sb.append("&suiteKey=");sb.append(strRegisteredSuite);
                                // For field "Owner" and "a.jsp" this gives
                                // "a.jsp?fieldNameActual=Owner&fieldNameDisplay=OwnerDisplay&fieldNameOID=OwnerOID&suiteKey=...";
                                // '&' is used instead when a query already exists.
                                strrangeHREF = strrangeHREF + (strrangeHREF.indexOf("?")==-1 ? "?" : "&") + sb.toString();
                            }

                            // store it in the "range" field
                            fieldDataMap.put("range",strrangeHREF);
                        }
                    }
                    // Editable defaults to true only when unset, so arithmetic fields keep
                    // "false". Fields skipped for access never get this default.
                    String strEditable = getSetting(fieldDataMap,"Editable");
                    if(strEditable == null || "".equals(strEditable))
                    {
                        modifySetting( fieldDataMap,"Editable","true");
                    }
                }
                // Pass the multi-value data of all fields with the request
                if(mvArrayJSON.length() >= 1){
                    // Multi-values are encoded for an HTML attribute and added only when at least
                    // one multi-value field exists.
                    requestMap.put("allMultivalues",XSSUtil.encodeForHTMLAttribute(context,mvArrayJSON.toString()));
                }
            }
        } catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            // Stored even when processing failed. The exception then propagates, so the layout
            // passes below run only on success.
            uiFormData.put("fields",mlAllFields);
            uiFormData.put("requestMap",requestMap);

            _uiFormData.put(formName,uiFormData);
        }

        // First layout pass. For each run of consecutive fields with the same Group Name, it
        // counts the fields and the changes of vertical group. max_count ends as the widest group
        // in columns.
        String prev_group = "";
        int max_count = 0;
        HashMap fieldCountMap = new HashMap();
        for(int m=0;m<mlAllFields.size();m++)
        {
            HashMap tempMap = (HashMap)mlAllFields.get(m);

            // temp_count is the number of columns in the current horizontal group, one per
            // distinct consecutive vertical group.
            int temp_count = 1;
            if(hasAccessToFiled(tempMap)){
                if(isGroupField(tempMap))
                {
                    String cur_group = getSetting(tempMap, "Group Name");
                    String curverticalGrp = getSetting(tempMap, "Vertical Group Name");
                    prev_group = cur_group;
                    int group_grid_count = 1;
                    int verticalGrp_count = 1;
                    String prev_vGrp = curverticalGrp;

                    if(cur_group!=null && !"".equals(cur_group) && !"null".equals(cur_group)){
                        // fieldCountMap maps a group name to its column count as a String,
                        // starting at "1".
                        fieldCountMap.put(cur_group, String.valueOf(temp_count));
                    }

                    // Inaccessible fields are skipped without ending the group. The run ends at
                    // the first accessible field with another or empty Group Name.
                    int s =0;
                    for(s =m+1; s<mlAllFields.size(); s++)
                    {
                        prev_vGrp = curverticalGrp;
                        HashMap tempMap2 = (HashMap)mlAllFields.get(s);
                        if(hasAccessToFiled(tempMap2)){
                            cur_group = getSetting(tempMap2, "Group Name");

                            // Counts each following field whose predecessor had no vertical group,
                            // so ungrouped fields in a row each count toward max_count.
                            if(curverticalGrp==null||"".equals(curverticalGrp)||"null".equals(curverticalGrp))
                            {
                                verticalGrp_count++;
                            }

                            curverticalGrp = getSetting(tempMap2, "Vertical Group Name");

                            if(cur_group==null|| "".equals(cur_group) || "null".equals(cur_group) || !cur_group.equals(prev_group))
                            {
                                break;
                            }
                            else
                            {
                                group_grid_count++;
                                // A new column starts only when the vertical group name is
                                // non-empty and differs from the previous field's.
                                if((curverticalGrp!=null&&!"".equals(curverticalGrp)&&!"null".equals(curverticalGrp)
                                        && !curverticalGrp.equals(prev_vGrp)))
                                {
                                    temp_count++;
                                    fieldCountMap.put(cur_group, new Integer(temp_count).toString());
                                }
                                if(temp_count>max_count)
                                    max_count=temp_count;
                                if(verticalGrp_count>max_count)
                                    max_count=verticalGrp_count;
                                finvertical=max_count;
                            }
                        }
                    }

                    modifySetting(tempMap, "Group Count", String.valueOf(group_grid_count));
                    // Resumes after the group so its members are not handled as group starts.
                    m=s-1;

                    // Keeps the largest field count of any group seen by this instance.
                    if(intMaxCreateGroupFields < group_grid_count)
                        intMaxCreateGroupFields  = group_grid_count;

                    modifySetting(tempMap, "Group Count", String.valueOf(group_grid_count));
                }
                if(isTableHolderField(tempMap))
                {
                    // "Field Table Columns" must be an integer. Otherwise the parse exception
                    // escapes this method.
                    int colstemp=Integer.valueOf(getSetting(tempMap, "Field Table Columns")).intValue();
                    if(colstemp>intmaxColumnCount){
                        intmaxColumnCount=colstemp;
                    }
                }
            }
        }

        // calculating the colspan of the grouped fields
        for(int f=0;f<mlAllFields.size();f++){
            HashMap tempMap = (HashMap)mlAllFields.get(f);

            int temp_count = 1;
            if(hasAccessToFiled(tempMap)){
                if(isGroupField(tempMap))
                {
                    String cur_group = getSetting(tempMap, "Group Name");
                    String curverticalGrp = getSetting(tempMap, "Vertical Group Name");
                    prev_group = cur_group;
                    int group_grid_count = 1;
                    int verticalGrp_count = 0;
                    String prev_vGrp = curverticalGrp;
                    String nextg = "";
                    String nextvg = "";
                    // Finds the next accessible field that is not a section separator, to compare
                    // its group names with this one.
                    if(f+1<mlAllFields.size()){
                        for(int k=f+1;k<mlAllFields.size();k++){
                            HashMap ttemp = (HashMap)mlAllFields.get(k);
                            if(hasAccessToFiled(ttemp)){
                                if(!isFieldSectionSeparator(ttemp)){
                                    nextvg = getSetting(ttemp, "Vertical Group Name");
                                    nextg = getSetting(ttemp, "Group Name");
                                    break;
                                }
                            }
                        }
                    }
                    // When the next field stays in the same vertical group and no Colspan is set,
                    // a single-column group spans max_count*2 and a multi-column group spans 2.
                    // For example max_count 3 gives 6.
                    if(!UIUtil.isNullOrEmpty(curverticalGrp) && curverticalGrp.equals(nextvg)){
                        if(UIUtil.isNullOrEmpty(getSetting(tempMap, "Colspan"))){
                            if(Integer.parseInt(fieldCountMap.get(cur_group).toString())==1)
                            {
                                modifySetting(tempMap, "Colspan", String.valueOf(max_count*2));
                            }
                            else
                            {
                                modifySetting(tempMap, "Colspan", String.valueOf(2));
                            }
                        }
                    }else if(!UIUtil.isNullOrEmpty(curverticalGrp)&&!UIUtil.isNullOrEmpty(cur_group)&&!cur_group.equals(nextg)){
                        // The last field of a vertical group that ends this horizontal group spans
                        // the remaining columns. For example max_count 3 and group count 2 give
                        // (3-2+1)*2 = 4.
                        modifySetting(tempMap, "Colspan", String.valueOf((max_count-Integer.parseInt(fieldCountMap.get(cur_group).toString())+1)*2));
                    }

                    int s =0;
                    for(s =f+1; s<mlAllFields.size(); s++)
                    {
                        prev_vGrp = curverticalGrp;
                        HashMap tempMap2 = (HashMap)mlAllFields.get(s);
                        if(hasAccessToFiled(tempMap2)){
                            cur_group = getSetting(tempMap2, "Group Name");
                            curverticalGrp = getSetting(tempMap2, "Vertical Group Name");

                            if(cur_group==null|| "".equals(cur_group) || "null".equals(cur_group) || !cur_group.equals(prev_group))
                            {
                                break;
                            }
                            else
                            {
                                group_grid_count++;
                                if((curverticalGrp!=null&&!"".equals(curverticalGrp)&&!"null".equals(curverticalGrp)
                                        && !curverticalGrp.equals(prev_vGrp)))
                                {
                                    temp_count++;
                                    // A field in the group's last column spans the remaining
                                    // columns, plus one when the group is narrower than the
                                    // widest. For example max 3 and column 2 give 5; max 3 and
                                    // column 3 give 2.
                                    if(fieldCountMap.get(cur_group)!=null && !"".equals(fieldCountMap.get(cur_group)) && !"null".equals(fieldCountMap.get(cur_group)) && temp_count==Integer.parseInt(fieldCountMap.get(cur_group).toString())){
                                        if(max_count==temp_count)
                                            modifySetting(tempMap2, "Colspan", String.valueOf((max_count-temp_count+1)*2));
                                        else
                                            modifySetting(tempMap2, "Colspan", String.valueOf((max_count-temp_count+1)*2+1));
                                    }
                                }
                                else
                                    if(curverticalGrp!=null&&!"".equals(curverticalGrp)&&!"null".equals(curverticalGrp) && temp_count==Integer.parseInt(fieldCountMap.get(cur_group).toString())){
                                        if(max_count==temp_count)
                                            modifySetting(tempMap2, "Colspan", String.valueOf((max_count-temp_count+1)*2));
                                        else
                                            modifySetting(tempMap2, "Colspan", String.valueOf((max_count-temp_count+1)*2+1));
                                    }

                            }
                        }
                    }

                }
            }
        }
        // Non-group fields: section headers span max_count*2+1, dynamic attributes keep their
        // colspan, all others span max_count*2. For example max_count 2 gives 5 and 4. With no
        // groups, max_count is 0.
        for(int g=0;g<mlAllFields.size(); g++){  //Adding SectionHeader value to Colspan
            HashMap templateMap = (HashMap)mlAllFields.get(g);
            if(!isGroupField(templateMap)){
                String field_t = getSetting(templateMap,"Field Type"); //Section Header
                String dynamicField = getValue(templateMap,"DynamicAttribute"); //Dynamic Attribute

                if("Section Header".equalsIgnoreCase(field_t))
                {
                    // Section headers span all columns
                    modifySetting(templateMap, "Colspan", String.valueOf(max_count*2 + 1));
                }else if("true".equalsIgnoreCase(dynamicField)){
                    // Dynamic attribute fields keep their colspan
                }
                else
                {
                    modifySetting(templateMap, "Colspan", String.valueOf(max_count*2));
                }
            }
        }
        //
        //calculation for rowSpan and colSpan for vertical groups and grouped fields in horizontal groups
        //
        String vGroup= "";
        // Tallest vertical group seen in the current horizontal group. It is reset when the Group
        // Name changes.
        int maxrow = 0;
        HashMap tempVGroupHorizontal = new HashMap();
        HashMap rowSpanMap = new HashMap();
        // First rowspan pass. It counts each run of consecutive accessible fields sharing a
        // Vertical Group Name.
        for(int j=0;j<mlAllFields.size(); j++)
        {
            HashMap templateMap = (HashMap)mlAllFields.get(j);
            if(hasAccessToFiled(templateMap)&&isVerticalGroupField(templateMap)){
                String vGrp = getSetting(templateMap, "Vertical Group Name");
                String grp = getSetting(templateMap, "Group Name");
                vGroup = vGrp;
                int verticalGrp_count = 1;
                Vector groupedVerticals = new Vector();
                if(isGroupField(templateMap)){
                    groupedVerticals.add(new Integer(j));
                }
                int v =0;
                for(v =j+1; v<mlAllFields.size(); v++)
                {
                    HashMap tempMap3 = (HashMap)mlAllFields.get(v);
                    if(hasAccessToFiled(tempMap3)){
                        vGrp = getSetting(tempMap3, "Vertical Group Name");
                        if(vGrp==null|| vGrp == "" || !vGrp.equals(vGroup))
                        {
                            break;
                        }
                        else
                        {
                            // the maximum row count restarts for each horizontal group
                            if(!prev_group.equals(grp)){
                                // prev_group carries over from the colspan passes, so the first
                                // vertical group can also reset here.
                                maxrow=0;
                                prev_group = grp;
                            }
                            if(isGroupField(tempMap3)){
                                groupedVerticals.add(new Integer(v));
                            }
                            verticalGrp_count++;
                            if(verticalGrp_count>maxrow){
                                maxrow=verticalGrp_count;
                            }
                        }
                    }
                }
                int starti = verticalGrp_count-(groupedVerticals.size()-1);
                if(vGroup != null && vGroup != ""){
                    // rowSpanMap maps a vertical group name to its field count.
                    rowSpanMap.put(vGroup, new Integer(verticalGrp_count).toString());
                }
                // Continues after the run so each vertical group is counted once.
                j=v-1;
                // tempVGroupHorizontal maps a horizontal group to its tallest vertical group so
                // far.
                tempVGroupHorizontal.put(grp, new Integer(maxrow).toString());
                modifySetting(templateMap, "Vertical Group Count", String.valueOf(verticalGrp_count));
            }
        }

        //specifying rowSpan values for Fields With VerticalGroups
        //
        for(int k=0;k<mlAllFields.size(); k++)
        {
            // Second pass without skipping. Each field counts itself and the following fields of
            // its vertical group, so only the first field of a run matches the full count.
            HashMap templateMap = (HashMap)mlAllFields.get(k);
            if(hasAccessToFiled(templateMap)&&isVerticalGroupField(templateMap)){
                String vGrp = getSetting(templateMap, "Vertical Group Name");
                String grp = getSetting(templateMap, "Group Name");
                vGroup = vGrp;
                int verticalGrp_count = 1;
                int v =0;
                for(v =k+1; v<mlAllFields.size(); v++) // counting the following fields of the same vertical group
                {
                    HashMap tempMap4 = (HashMap)mlAllFields.get(v);
                    if(hasAccessToFiled(tempMap4)){
                        vGrp = getSetting(tempMap4, "Vertical Group Name");
                        if(vGrp==null|| vGrp == "" || !vGrp.equals(vGroup))
                        {
                            break;
                        }
                        else
                        {
                            verticalGrp_count++;
                        }
                    }
                }

                if(vGroup==null || "".equals(vGroup) || "null".equals(vGroup)){

                }else{
                    //setting rowSpan values to all grouped Fields in Vertical Groups
                    //
                    int val = Integer.parseInt(rowSpanMap.get(vGroup).toString());
                    // The first field of a vertical group spans tallest minus own count plus one.
                    // For example tallest 3 and own 2 give Rowspan 2.
                    if(tempVGroupHorizontal.get(grp)!=null && !"".equals(tempVGroupHorizontal.get(grp)) && !"null".equals(tempVGroupHorizontal.get(grp))){
                        int val1 = Integer.parseInt(tempVGroupHorizontal.get(grp).toString());
                        if(verticalGrp_count==val)
                            modifySetting(templateMap,"Rowspan" ,String.valueOf(val1-verticalGrp_count+1));
                    }
                }
            }
        }

    }
}
