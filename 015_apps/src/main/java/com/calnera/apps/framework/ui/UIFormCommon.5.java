package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>UIFormCommon</code> contains framework specific form methods.
 */

public class UIFormCommon extends UIComponent {

    // The map that holds form-specific data values.  Each form created within a component will
    // use it's own key in this hash map to store its own data
    private HashMap _uiFormData = new HashMap(1);

    // The structured list used to hold field-specific data values
    private MapList _uiFormFields = new MapList();

    /**
     * Checks whether the values submitted for a checkbox field differ from the field's current values.
     *
     * @param fieldMap the field map holding the current values
     * @param newValues the submitted values
     * @return true if the values changed
     * @throws Exception If the operation fails
     */
    protected boolean isCheckBoxUpdated (Map fieldMap, String [] newValues) throws Exception{
    	boolean isUpdated = false;

    	StringList oldValues = (StringList)fieldMap.get("field_value");

    	// If either list is null, the field counts as unchanged.
    	if(oldValues != null && newValues != null){
        	// A different count means a change. With equal counts, each submitted value only has
        	// to be present in the old list, so old [A, B] and new [A, A] count as unchanged.
        	if(newValues.length == oldValues.size()){
                for (int iter = 0; iter < newValues.length; iter++) {
                	if(!oldValues.contains(newValues[iter])){
                    	isUpdated = true;
                	}
                }
        	} else {
            	isUpdated = true;
        	}
    	}
    	return isUpdated;
    }

	/**
     * Add a set of form data to the form.
     * 
     * @params formName
     * @params formFields
     * 
     * @return Nothing.
     */
    public void addFormData (String formName, MapList formFields) throws FrameworkException {

        // A null or empty name, or null fields, is ignored silently. An existing entry under the
        // same name is replaced.
        if (formName != null && formName.length() > 0 && formFields != null) {
            this._uiFormData.put(formName, formFields);
        }
    }

    //------------------------------------------------------------------
    /**
     * Retrieves the form data from a single form data HashMap
     * 
     * @param HashMap form data HashMap passed in from JSP
     * 
     * @return MapList form data MapList from a single form data HashMap
     */
    public MapList getFormFields(HashMap formData) {

        MapList formFieldsMapList = new MapList();

        // An empty or null map gives an empty MapList. A map without a "fields" entry gives null.
        if (formData != null && formData.size() > 0) {
            formFieldsMapList = (MapList) formData.get("fields");
        }
        return formFieldsMapList;
    }
    //------------------------------------------------------------------
    /**
     * Retrieves the form fields from a form
     * 
     * @params formName The name of the form to retrieve
     * 
     * @return The fields from the specified form, or an empty MapList if the form does not exist.
     */

    public MapList getFormFields (String formName) {

        MapList formFields = new MapList();

        HashMap formData = this.getFormData(formName);
        // A name with no stored form gives an empty MapList.
        if (formData != null && formData.size() > 0) {
            formFields = (MapList) formData.get("fields");
        }
        return formFields;
    }

    /**
     * Retrieves the form data from the cache
     * 
     * @params formName The name of the form to retrieve
     * 
     * @return HashMap The form data HashMap, or an empty HashMap if no form name is given.
     */
    public HashMap getFormData (String formName) {

        HashMap uiFormData = new HashMap();

        // An empty or null name gives an empty HashMap. A name that was never added gives null.
        if (formName != null && formName.length() > 0) {
            uiFormData = (HashMap) this._uiFormData.get(formName);
        }
        return uiFormData;
    }

    //------------------------------------------------------------------
    /**
     * Retrieves the field-specific data list
     * 
     * @return The list of field data.
     */
    public MapList getFormData () throws FrameworkException {
        return this._uiFormFields;
    }


    /**
     * Remove form specific data
     * 
     * @params formName The name of the form to remove
     * 
     * @return void
     */
    public void removeFormData (String formName) throws FrameworkException {

        // Does nothing for an empty name or a form that is not stored.
        if (formName != null && formName.length() > 0 && this.getFormData(formName) != null) {
            this._uiFormData.remove(formName);
        }
    }

    /**
     * Returns the internationalized string of an admin value of the given kind.
     *
     * @param language the language preference
     * @param setting the kind of admin value (type, attribute, State, Role, Policy, Group, vault, Relationship)
     * @param expressionValue the value to translate
     * @param settingDataArray the policy, used for states
     * @return the internationalized string, or an empty string for an unknown kind
     * @throws Exception if the operation fails
     */
    public static String getInternationalizedDefaultValue (String language, String setting, String expressionValue, String settingDataArray) throws Exception {

        String internationalString = "";

        // Kinds are matched case-insensitively. settingDataArray is used only for states, as the
        // policy the state belongs to.
        if ("type".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getTypeI18NString(language, expressionValue);
        } else if ("attribute".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getAttributeI18NString(language, expressionValue);
        } else if ("State".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getStateI18NString(settingDataArray, language, expressionValue);
        } else if ("Role".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getRoleI18NString(language, expressionValue);
        } else if ("Policy".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getMXI18NString(language, "", expressionValue, "Policy");
        } else if ("Group".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getMXI18NString(language, "", expressionValue, "Group");
        } else if ("vault".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getMXI18NString(language, "", expressionValue, "Vault");
        } else if ("Relationship".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getMXI18NString(language, "", expressionValue, "Relationship");
        }
        // An unrecognised kind returns an empty string rather than throwing.
        return internationalString;
    }

    /**
     * Retrieve the list of Javascript files that get included with the form.
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param basePath the String path corresponding to the custom file
     *  
     * @returns a <code>StringList</code> of the Javascript files
     * @throws FrameworkException if the operation fails
     */
    public static StringList getJSValidationFileList(Context context, String basePath) throws FrameworkException {
    	// Delegates to the three-argument overload with "UIForm".
    	return getJSValidationFileList(context, basePath, "UIForm");
    }
    /**
     * This method is responsible for adding additional data specific to each
     * field type to the field map.  
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap the request parameters
     * @param tableData the data values of the form
     * @param fieldMap the field map to add the data to
     * 
     * @throws FrameworkException if the operation fails
     */
    public void addAdditionalSettingsData(Context context, HashMap paramMap,Hashtable tableData,Map fieldMap) throws FrameworkException {
        // Variables used for localization
        try
        {
            String languageStr = (String)paramMap.get("languageStr");
            StringList valueList = (StringList)fieldMap.get("field_value");

            // Initialize some variables
            StringList integerChoices = new StringList();

            String isMultiVal = getValue(fieldMap , "isMultiVal");

            // Translation and icon work below run only for fields with at least one value. The
            // display value is still set afterwards.
            if (valueList != null && valueList.size() > 0)
            {
                if (isAttributeField(fieldMap))
                {
                    String attributeName = "";

                    String strSelectable = "";

                    if (isBusinessObjectExpressionField(fieldMap))
                    {
                        strSelectable = getBusinessObjectSelect(fieldMap);
                    }
                    else if (isRelationshipExpressionField(fieldMap))
                    {
                        strSelectable = getRelationshipSelect(fieldMap);
                    }

                    attributeName = getAttrNameFromSelect(strSelectable);

                    AttributeType attributeType = new AttributeType(attributeName);

                    // The data type is read without opening the attribute type. Opening is needed
                    // only to read the choices.
                    String dataType = attributeType.getDataType(context);

                    if ("boolean".equalsIgnoreCase(dataType))
                    {
                        attributeType.open(context);

                        StringList choices = attributeType.getChoices();

                        String value="";

                        // The choices are read before close and used after it.
                        attributeType.close(context);

                        if (choices != null)
                        {
                            // Maps each stored value to a choice name. A true-like choice (Yes,
                            // On, True or 1) is taken only when the stored value is "TRUE", and
                            // the scan stops there. Any other choice is kept as the value, so the
                            // last non-true-like choice seen wins. For choices [No, Yes], stored
                            // "TRUE" gives "Yes" and stored "FALSE" gives "No".
                            for (int iter = 0; iter < valueList.size(); iter++)
                            {
                                String oldValue = (String)valueList.get(iter);

                                for (int iter1 = 0; iter1 < choices.size(); iter1++)
                                {
                                    String choiceValue = (String)choices.get(iter1);

                                    if ("Yes".equalsIgnoreCase(choiceValue) || "On".equalsIgnoreCase(choiceValue) || "True".equalsIgnoreCase(choiceValue) || "1".equalsIgnoreCase(choiceValue))
                                    {
                                        if ("TRUE".equalsIgnoreCase(oldValue))
                                        {
                                            value=choiceValue;

                                            break;
                                        }
                                    }
                                    else
                                    {
                                        value=choiceValue;
                                    }
                                }

                                integerChoices.add(value);
                            }
                        }

                        // A multi-valued boolean field discards the mapping above. It translates
                        // the raw field_value list through the shared BooleanAttribute range
                        // instead.
                        if ("boolean".equalsIgnoreCase(dataType) && "true".equalsIgnoreCase(isMultiVal))
                        {
                            // Convert the values that the user entered into internationalized strings for display
                            integerChoices = UINavigatorUtil.getAttrRangeI18NStringList("BooleanAttribute", (StringList)fieldMap.get("field_value"), languageStr);
                        }
                        // valueList is replaced only when the mapping produced something, so a
                        // boolean attribute without choices keeps its stored values.
                        if(integerChoices != null && integerChoices.size() > 0){
                            valueList = integerChoices;
                        }
                    }
                }
                // This runs after the boolean mapping above, so the admin-type translation works
                // on the mapped choice names, not the raw stored values.
                if (isAdminTypeState(fieldMap))
                {
                    // Convert the values that the user entered into internationalized strings for display
                    valueList = UINavigatorUtil.getStateI18NStringList((StringList)tableData.get("policy"), valueList, languageStr);
                }
                else if (isAdminTypeAttribute(fieldMap))
                {
                    String attributeName = "";

                    // The attribute name comes from the "Admin Type" setting, resolved through the
                    // schema properties. It is used for the attribute's own range translation.
                    String attribute = PropertyUtil.getSchemaProperty(context, getSetting(fieldMap, "Admin Type"));

                    String strSelectable = "";

                    if (isBusinessObjectExpressionField(fieldMap))
                    {
                        strSelectable = getBusinessObjectSelect(fieldMap);
                    }
                    else if (isRelationshipExpressionField(fieldMap))
                    {
                        strSelectable = getRelationshipSelect(fieldMap);
                    }

                    attributeName = getAttrNameFromSelect(strSelectable);

                    AttributeType attributeType = new AttributeType(attributeName);

                    String dataType = attributeType.getDataType(context);

                    if (  ( "boolean".equalsIgnoreCase(dataType) ) || ( "real".equals(dataType) )  ){
                        attributeType.open(context);

                        StringList choices = attributeType.getChoices();

                        attributeType.close(context);

                        if ("boolean".equalsIgnoreCase(dataType) && "true".equalsIgnoreCase(isMultiVal))
                        {
                            // Convert the values that the user entered into internationalized strings for display
                            valueList = UINavigatorUtil.getAttrRangeI18NStringList("BooleanAttribute", (StringList)fieldMap.get("field_value"), languageStr);
                        }
                        else if (choices != null && choices.size() == 2)
                        {
                            // Convert the values that the user entered into internationalized strings for display
                            valueList = UINavigatorUtil.getAttrRangeI18NStringList(attribute, valueList, languageStr);
                        }
                        else
                        {
                            // Convert the values that the user entered into internationalized strings for display
                            valueList = UINavigatorUtil.getAttrRangeI18NStringList("BooleanAttribute", valueList, languageStr);
                        }
	                 }
                    else
                    {
                        // Convert the values that the user entered into internationalized strings for display
                        valueList = UINavigatorUtil.getAttrRangeI18NStringList(attribute, valueList, languageStr);
                    }
                }
                else if (isAdminTypeDefined(fieldMap))
                {
                    // Convert the values that the user entered into internationalized strings for display
                    valueList = UINavigatorUtil.getAdminI18NStringList(getSetting(fieldMap, "Admin Type"), valueList, languageStr);
                    
                    // the security values for policies are   stored in the type table.
                    if (getSetting(fieldMap, "Admin Type").equalsIgnoreCase("Policy")) {
                        // The hidden flags run parallel to the policy list by index. Only policies
                        // whose flag is "FALSE" stay editable. When there are no flags at all,
                        // every policy is offered.
                        StringList policyChoices = (StringList)tableData.get("type.policy");
                        StringList policyHiddenChoices = (StringList)tableData.get("type.policy.hidden");
                        StringList policyEditChoices = new StringList();
                        if(policyHiddenChoices != null){
                            for (int i = 0; i < policyHiddenChoices.size();i++){
                                String isPolicyHidden = (String)policyHiddenChoices.get(i);
                                if ("FALSE".equalsIgnoreCase(isPolicyHidden)){
                                policyEditChoices.addElement(policyChoices.get(i));
                            }
                        }
                        } else {
                            policyEditChoices = (StringList)tableData.get("type.policy");
                        }

                        StringList displayPolicyChoices = UINavigatorUtil.getAdminI18NStringList("Policy", policyEditChoices, languageStr);
                        // field_choices holds the raw policy names and field_display_choices the
                        // translated names, in the same order.
                        fieldMap.put("field_choices", policyEditChoices);
                        fieldMap.put("field_display_choices", displayPolicyChoices);
                    }

                }
            }
            // Setting the display value, which is formatted for numeric fields on CSV export
            String reportFormat = (String)paramMap.get("reportFormat");
            // Numbers are formatted only for CSV export of fields with isNF set to true. Every
            // other case shows the translated valueList unchanged.
            if(UIUtil.isNotNullAndNotEmpty(reportFormat) && "CSV".equalsIgnoreCase(reportFormat) && "true".equalsIgnoreCase((String)getSetting(fieldMap, "isNF")) && (valueList != null && !valueList.isEmpty())) 
            { // Export to CSV
                if("true".equalsIgnoreCase(isMultiVal) && valueList.size() > 0  ) { // Multi Value 
                    StringList strList = new StringList();
                    for(int k = 0; k < valueList.size(); k++){
                        String value = (String)valueList.get(k);
                        strList.addElement(getFormattedNumberForExport(context,value)); 
                    }
                    fieldMap.put("field_display_value", strList);
                } else { // Single value
                    // A single-value field formats only the first element. An empty first value
                    // leaves the whole list as the display value.
                    String sValue = (String)valueList.get(0);
                    if(UIUtil.isNotNullAndNotEmpty(sValue) && sValue.length() > 0){
                        sValue = getFormattedNumberForExport(context,sValue);
                        fieldMap.put("field_display_value", sValue);
                    } else {
                        fieldMap.put("field_display_value", valueList);
                    }
                }
            } else {
                fieldMap.put("field_display_value", valueList);
            }            

            // Set default values for setting values
            String showTypeIcon = getSetting(fieldMap, "Show Type Icon");
            String showAlternateIcon = getSetting(fieldMap, "Show Alternate Icon");
            String typeExpression = getSetting(fieldMap, "Alternate Type expression");

            String typeIconProgram = getSetting(fieldMap, "Type Icon Program");
            String typeIconJavaScript = getSetting(fieldMap, "Type Icon Function");
            StringList typeList = new StringList();

            // choose the attribute value to retrieve as alternate id
            String alternateOIDexpression = getSetting(fieldMap, "Alternate OID expression");

            if (alternateOIDexpression.length() > 0)
            {
                // If tableData has no entry for the expression, field_alt_oid is stored as null.
                fieldMap.put("field_alt_oid", tableData.get(alternateOIDexpression));
            }

            StringList fieldIconList = new StringList();
            MapList resultMapList;
            String file = "";

            if (showTypeIcon.equalsIgnoreCase("true") || showAlternateIcon.equalsIgnoreCase("true"))
            {
                // If typeIconProgram is empty get the default "Type icon callback" from property.
                if (typeIconProgram.length() <= 0 && typeIconJavaScript.length() <= 0) {
                    file = FrameworkProperties.getProperty(context, "emxFramework.UIComponents.OverriddenTypeIcon.Program");
                    if (file != null && file.length() > 0 && file.indexOf(":") > 0) {
                        StringList fileToken = FrameworkUtil.split(file, ":");
                        typeIconProgram = (String)fileToken.get(0);
                        typeIconJavaScript = (String)fileToken.get(1);
                    }
                }

                // The callback is invoked only when both a program and a function are known.
                // Otherwise icons come from the type lists in the branches below.
                if (!"".equals(typeIconProgram) && !"".equals(typeIconJavaScript))
                {
                    String oid = (String)paramMap.get("objectId");
                    String relId = (String)paramMap.get("relId");

                    // Setup the arguments for the callback
                    HashMap programHashMap = new HashMap();
                    // paramMap carries only the object id, relationship id and language. The
                    // complete request parameters go under requestMap.
                    HashMap requestMap = new HashMap(6);
                    requestMap.put("objectId", oid);
                    requestMap.put("relId", relId);
                    requestMap.put("languageStr", languageStr);
                    programHashMap.put("paramMap", requestMap);
                    programHashMap.put("requestMap", paramMap);
                    programHashMap.put("fieldMap", fieldMap);

                    // Single-row object list passed to the callback
                    MapList objectList = new MapList();

                    // Create a HashMap to hold data for this particular object
                    HashMap forIconMap = new HashMap();

                    // Add the object id and some data to the HashMap
                    forIconMap.put("id", oid);

                    // Add the row to our object list
                    objectList.add(0, forIconMap);

                    programHashMap.put("objectList", objectList);

                    // Alternate icons need both the setting and an alternate OID expression.
                    // Otherwise the callback result is read per type instead.
                    if (showAlternateIcon.equals("true") && alternateOIDexpression.length() > 0)
                    {
                        StringList oIDList = (StringList)tableData.get(alternateOIDexpression);

                        ((HashMap)(HashMap)objectList.get(0)).put("Alternate OID", oIDList);

                        resultMapList = (MapList)JPO.invoke(context, typeIconProgram, null,
                                typeIconJavaScript, JPO.packArgs(programHashMap), MapList.class);

                        for (int i = 0; i < resultMapList.size(); i++)
                        {
                            // Icons of the alternate objects, keyed by alternate object id
                            Map iconMap = (HashMap)((Map)resultMapList.get(i)).get(oid);

                            StringList alTypeList  = (StringList)tableData.get(typeExpression);

                             // Get the icon list
                            String typeIcon = "";

                            // Stops at the shorter of the alternate id list and the alternate type
                            // list, so extra entries in either are ignored.
                            for (int iter2 = 0; iter2 < oIDList.size() && iter2 < alTypeList.size(); iter2++)
                            {
                                typeIcon = (String)iconMap.get(oIDList.get(iter2));

                                String defaultObjectIcon = UINavigatorUtil.getTypeIconProperty(context, (String)alTypeList.get(iter2));

                                // Fallback order: icon returned by the callback, then the icon
                                // property of the type, then iconSmallDefault.gif. Every icon is
                                // prefixed with "images/".
                                if (typeIcon == null || typeIcon.length() == 0)
                                {
                                    if (defaultObjectIcon != null && defaultObjectIcon.length() != 0)
                                    {
                                        typeIcon = defaultObjectIcon;
                                    }
                                    else
                                    {
                                     typeIcon = "iconSmallDefault.gif";
                                    }
                                }

                                fieldIconList.addElement("images/" + typeIcon);
                            }
                        }

                        // Clearing typeList keeps the type-based loop below from adding a second
                        // set of icons for the same field.
                        typeList = null;
                    }
                    else
                    {
                        StringList tList  = (StringList)tableData.get("type");

                        resultMapList = (MapList)JPO.invoke(context, typeIconProgram, null,
                                typeIconJavaScript, JPO.packArgs(programHashMap), MapList.class);

                        // Row i of the result is paired with type i. Iteration ends at the shorter
                        // of the two lists.
                        for (int iter = 0; iter < resultMapList.size() && iter < tList.size(); iter++)
                        {
                            // Get the icon list
                            String typeIcon = (String)((Map)resultMapList.get(iter)).get(oid);

                            String defaultObjectIcon = UINavigatorUtil.getTypeIconProperty(context, (String)tList.get(iter));

                            if (typeIcon == null || typeIcon.length() == 0)
                            {
                                if (defaultObjectIcon != null && defaultObjectIcon.length() != 0)
                                {
                                    typeIcon = defaultObjectIcon;
                                }
                                else
                                {
                                 typeIcon = "iconSmallDefault.gif";
                                }
                            }

                            fieldIconList.addElement("images/" + typeIcon);
                        }

                        typeList = null;
                    }
                }
                else if (showTypeIcon.length() > 0 && "true".equalsIgnoreCase(showTypeIcon))
                {
                    typeList = (StringList)tableData.get("type");
                }
                else if (showAlternateIcon.equalsIgnoreCase("true") && typeExpression.length() > 0)
                {
                    typeList = (StringList)tableData.get(typeExpression);
                }
            }

            if (typeList != null && typeList.size() > 0)
            {
                StringItr strItr = new StringItr(typeList);

                while (strItr.next())
                {
                    String typeIcon = UINavigatorUtil.getTypeIconProperty(context, (String)strItr.obj());

                    if (typeIcon != null && typeIcon.length() != 0)
                    {
                        typeIcon = "images/" + typeIcon;
                    }
                    else
                    {
                     typeIcon = "images/iconSmallDefault.gif";
                    }

                    fieldIconList.addElement(typeIcon);
                }
            }

            // The icon keys are set only when at least one icon was collected. Otherwise the field
            // map keeps whatever it already had.
            if (fieldIconList != null && fieldIconList.size() > 0)
            {
                fieldMap.put("field_show_icon", "true");
                fieldMap.put("field_icon_list", fieldIconList);
            }
        }
        catch (Exception e)
        {       
           // Every failure is rethrown as a FrameworkException that carries only the text of the
           // original exception.
           throw new FrameworkException(e.toString());
        }

    }
}
