package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class UIFormCommon extends UIComponent
{

    /**
     * Derives the input type and format from the attribute data type. Strings, reals and integers
     * with choices become comboboxes. Multi-line strings become textareas. Booleans become a
     * combobox in Create mode and a checkbox otherwise.
     */
    private void setFieldSettings(Map settings, String sDataType, StringList choices, String sMultiLine, String mode,String strLang, String adminType) throws MatrixException{
    	String strFormat ="";
    	String strInputType = "textbox";
        if("string".equalsIgnoreCase(sDataType)) {
    		if(choices!=null && choices.size()>0) {
    			strInputType = "combobox";
    		}else if("true".equalsIgnoreCase(sMultiLine)) {
    			strInputType = "textarea";
    		}else {
    			strInputType = "textbox";
    		}
    	}else if("boolean".equalsIgnoreCase(sDataType)) {
    		// Booleans without choices get FALSE/TRUE with translated labels. Choices that are
    		// already present are left as they are.
    		if(choices==null || choices.size()==0) {
    			StringList bchoices = new StringList(2);
    			bchoices.addElement("FALSE");
    			bchoices.addElement("TRUE");
    			StringList bdisplayChoices = i18nNow.getAttrRangeI18NStringList("BooleanAttribute",bchoices,strLang); 
    			settings.put("field_choices",bchoices);
    			settings.put("field_display_choices", bdisplayChoices);
    		 }
    		if("Create".equalsIgnoreCase(mode)) {
    			strInputType = "combobox";
    		}else {
    			strInputType = "checkbox";
    		}    		
    	}else if("real".equalsIgnoreCase(sDataType)) {
    		if(choices!=null && choices.size()>0) {
    			strInputType = "combobox";
    		}
    		strFormat = "numeric";
    	}else if("timestamp".equalsIgnoreCase(sDataType)) {
    		strFormat = "date";
    	}else if("integer".equalsIgnoreCase(sDataType)) {
    		if(choices!=null && choices.size()>0) {
    			strInputType = "combobox";
    		}
    		strFormat = "integer";
    	}
        modifySetting(settings,"Input Type",strInputType);
        // Only real, timestamp and integer set a format. Other types leave any existing format
        // setting alone.
        if(strFormat.length()>0) {
        	modifySetting(settings,"format",strFormat);
        }
        modifySetting(settings,"Field Type","attribute");
        modifySetting(settings,"Admin Type",adminType);
        modifySetting(settings,"Registered Suite","Framework");
	}

	 /**
	  * Returns a new list of trimmed values with blank entries dropped. A null or empty input
	  * gives an empty list.
	  */
	 private StringList trimListValues(StringList choiceList){
         StringList trimmed = new StringList();
         if(choiceList!=null && choiceList.size()>0) {
        	 String strValue="";
        	 for(int i=0,size=choiceList.size();i<size;i++) {
        		 strValue = ((String) choiceList.get(i)).trim();
        		 if(strValue.length()>0){
                     trimmed.addElement(strValue);
                 }
        	 }
         }
         return trimmed;
     }

	
    /**
     * Checks if the field is a UOM Attribute field.
     *
     * @param       field the field map.
     * @return      returns whether or not this is a UOM Attribute.
     */
	protected boolean isUOMAttributeField(Map field) {
        boolean uomAttributeField = false;
        String associatedWithUOM =  getValue(field, "AssociatedWithUOM");
        String fieldType = getFieldType(field);
        String select = "";
        if(isBusinessObjectExpressionField(field)){
            select = getBusinessObjectSelect(field);
        }else if(isRelationshipExpressionField(field)){
            select = getRelationshipSelect(field);
        }
        // All five conditions must hold: AssociatedWithUOM is true, the field type is attribute,
        // the select names an attribute, the format is not alphanumeric, and UOMUtil does not
        // already treat the select as a UOM expression.
        if("true".equalsIgnoreCase(associatedWithUOM)  && fieldType.equalsIgnoreCase("attribute") && select.indexOf("attribute[")!=-1
            	&& !isAlphaNumericField(field) && !UOMUtil.isUOMAttributeExpression(select))
        {
            uomAttributeField = true;
        }
      	return uomAttributeField;
    }

    /**
     * Gets the input written value, input system value , display value from the CollaborationServer
     * which is based on user session preferences unit of measure.
     *
     * @param context the eMatrix Context object
     * @param hmap real value map containing the user input and system value.
     * @param finalSelectables selectable for which UOM info is being fetched.
     * @param expr attribute expression.
     * @param language is used for the local transformation.
     * @return      returns hashmap with values based on user's unit of measure system and i18n units.
     * @throws      FrameworkException if the operation fails.
     */
    public HashMap getUOMInputAndSystemValues(Context context,Hashtable hmap,StringList finalSelectables,String expr, String language) throws FrameworkException {

        HashMap uomMap                =  new HashMap();
        StringList inputValues =  new StringList();
        String inputValStr			  =  "";
        String inputValue			  =  "";
        String uomSysValStr			  = "";
        String uomSysValue			  = "";
        // The pattern is the expression cut just after the bracket that closes "attribute[", so
        // "attribute[Weight].value" gives "attribute[Weight]". The select keys read below are
        // built from this pattern. expr is expected to contain "attribute[...]".
        String pattern                  =  expr.substring(0, expr.indexOf("]", expr.indexOf("attribute["))+1);
        Object obj = hmap.get(pattern +".inputvalue.tostring");
        //obj is string list when multivalued UOM attribute
        try {
        	inputValues	= (StringList) obj;
		} catch (Exception e) {
			inputValues.addElement((String)obj);
		}
        if(inputValues != null && inputValues.size() > 0) {
        	inputValStr = inputValues.firstElement().toString();
        	// The stored string is "value unit", so "12.5 kg" gives an input value of "12.5" and a
        	// unit of "kg". A unit is put only when a second token exists.
        	StringList inputValStrList = FrameworkUtil.split(inputValStr, " ");
        	if( inputValStrList != null && inputValStrList.size() > 0) {
        		inputValue = (String)inputValStrList.get(0);
        	}
        	uomMap.put("uom_input_value", inputValue);
        	if( inputValStrList.size() > 1 ) {
        		uomMap.put("uom_input_unit", (String)inputValStrList.get(1));
        	}

        }
        uomMap.put("uom_input_value_string", inputValStr);
        String uomDispValue = UOMUtil.convertToI18nUnitName(inputValStr, language);
        uomMap.put("uom_display_value", uomDispValue);
        String uom = PersonUtil.getUnitOfMeasure(context);
        // With no preference, or "As Entered", no system value is added, and the display value
        // stays the entered string alone.
        if(uom!=null && !"As Entered".equalsIgnoreCase(uom)){
            uom = uom.toLowerCase();
            StringList systemValueList = (StringList)hmap.get(pattern +".inputvalue.systemvalue["+uom+"].tostring");
            if(systemValueList != null && systemValueList.size() > 0) {
            	uomSysValStr = systemValueList.firstElement().toString();
            	StringList uomSysValStrList = FrameworkUtil.split(uomSysValStr, " ");
            	String uomSysValue1	= (String)uomSysValStrList.get(0);
            	String uomSysValue2	= (String)uomSysValStrList.get(1);
            	uomMap.put("uom_system_value", uomSysValue1);
            	uomMap.put("uom_system_unit", uomSysValue2);
            }
            uomMap.put("uom_system_value_string", uomSysValStr);
            String systemValue  = UOMUtil.convertToI18nUnitName(uomSysValStr, language);
            String disUOMValue  = "";
            // When a converted value exists, the display value becomes the entered value followed
            // by the converted one in parentheses, e.g. "10 m (1000 cm)".
            if(!"".equals(systemValue)){
            	disUOMValue  = uomDispValue + " ("+systemValue+")";
            }else{
            	disUOMValue = uomDispValue;
            }
            uomMap.put("uom_display_value", disUOMValue);
        }

        return uomMap;
    }

    /**
     * Gets the selectables based on user preferences unit of measure setting.
     *
     * @param context the eMatrix Context object
     * @param expr attribute expression for which UOM info is being fetched.
     * @return      StringList returns list that is used to get units of measure data.
     * @throws      FrameworkException if the operation fails.
     */
    public StringList getUOMSelectables(Context context,String expr) throws FrameworkException {

        StringList list=new StringList();
        String pattern                  =  expr.substring(0, expr.indexOf("]", expr.indexOf("attribute["))+1);
    	list.addElement(pattern +".inputvalue.tostring");

    	String uom = PersonUtil.getUnitOfMeasure(context);
    	if(uom != null && !"".equals(uom))
         {
    		// The lowercased preference goes inside the brackets. getUOMInputAndSystemValues
    		// builds its map key the same way, so the two must stay in step.
    		uom = uom.toLowerCase();
    		list.addElement(pattern+".inputvalue.systemvalue["+uom+"].tostring");
        }

        return list;
    }

    /**
     * Method to see if dynamic urls are enabled for this field.
     * @param context - User's context
     * @param hmFieldSettings - Field being rendered
     * @return boolean - true if dynamic url are enabled,false otherwise
     * @exception  - FrameworkException
     */
	public boolean isDynamicURLEnabled(Context context,HashMap hmFieldSettings) throws FrameworkException {

        try {

            //If dynamic url setting is set to disable, don't show url
            if("disable".equals(getSetting(hmFieldSettings, "Dynamic URL"))){
                return false;
            }

            String AEFDynamicURLEnabled = FrameworkProperties.getProperty(context , "emxFramework.DynamicURLEnabled");
            //If Dynamic urls are not enabled via property, don't show url
            if("false".equals(AEFDynamicURLEnabled)){
                return false;
            }

            //If format is not alphanumeric or blank, don't show url because url formatting only should be applied to strings
            String strFormat = getSetting(hmFieldSettings, "format");
            if(!strFormat.equals("alphanumeric") && !"".equals(strFormat)){
                return false;
            }

            //If field has range program, user has to be able to change value, so don't do url
            if(getSetting(hmFieldSettings,"Range Program").length() > 0){
                return false;
            }

            //If field is not textbox or textarea, don't show url
            String strInputType = getSetting(hmFieldSettings, "Input Type");
            // A blank Input Type is allowed through. Only an explicit type other than textbox or
            // textarea disables URLs.
            if(strInputType.length()>0 && !"textbox".equals(strInputType) && !"textarea".equals(strInputType)) {
                return false;
            }

            //Apply dynamic url formatting to attributes and description.
            String strFieldType = getSetting(hmFieldSettings, "Field Type");
            if(isBusinessObjectExpressionField(hmFieldSettings) || isRelationshipExpressionField(hmFieldSettings))
            {
        		String strSelect = getBusinessObjectSelect(hmFieldSettings);
        		if(strSelect.length() == 0){
                    strSelect = getRelationshipSelect(hmFieldSettings);
                }
                if(!strSelect.equals(""))
                {
                    // A plain attribute select qualifies only when the attribute is a string type
                    // without field choices. Any other select qualifies only when its last dotted
                    // segment is "description", e.g. "to[Rel].from.description".
                    if(UOMUtil.isSimpleAttributeExpression(strSelect))
                    {                        
                        String strAttributeName = UOMUtil.getAttrNameFromSelect(strSelect);
                	  if( !("string".equalsIgnoreCase(UICache.getAttributeType(context, strAttributeName))) )
                    {
                            return false;
                        }
                        else if(hmFieldSettings.get("field_choices") != null){
                            return false;
                        }
                    }
                    else
                    {
                        String selectWithoutAttrAndRel = strSelect;
                        int ind = selectWithoutAttrAndRel.lastIndexOf(".");
                        if(ind != -1) {
                            selectWithoutAttrAndRel = selectWithoutAttrAndRel.substring(ind + 1);
        		}
        		if(!"description".equalsIgnoreCase(selectWithoutAttrAndRel)) {
                            return false;
                        }
                    }
                }
            }
            else if(strFieldType.equalsIgnoreCase("program"))
            {
                // program fields keep dynamic url formatting
            }
            else
            {
                // Fields that are neither expression fields nor program fields never get dynamic
                // URLs.
                return false;
            }
        }catch (Exception ex) {
                // Every failure, including a failed cache lookup, surfaces as a FrameworkException
                // carrying the original message.
                throw new FrameworkException(ex.toString());
        }

        return true;
    }

    public boolean isFieldMassUpdatable(Map map){

    	// Only an explicit "false", in any case, blocks mass update. A missing setting leaves the
    	// field updatable.
    	return !"false".equalsIgnoreCase(getSetting(map, "Mass Update"));

    }

    /**
     * A field counts as a boolean range when it is an attribute field and either is a boolean
     * attribute, or is a string attribute with exactly two choices listed as a pair in the
     * comma-separated property. Non-attribute fields are always false. returnMap may be null.
     */
    public boolean isBooleanRangeAttribute(Map settings, String propertyName, Map returnMap) throws FrameworkException {
        boolean isBooleanRangeAttr = false;
        
        String attributeType = getValue(settings, "Attribute Data Type");
        StringList choices = getFieldChoices(settings);
        StringList choicesCopy = null;
        if( choices != null )
        {
            choicesCopy = new StringList();
            choicesCopy.addAll(choices);
        }
        
        if(isAttributeField(settings) ){
            if("string".equals(attributeType)) {
                if(choicesCopy != null && choicesCopy.size() == 2 ){
                    String key1 = (String) choicesCopy.get(0);
                    String key2 = (String) choicesCopy.get(1);
                    // Both orders are tried, so the choices "Yes","No" match a property entry of
                    // either "Yes/No" or "No/Yes". The match ignores case.
                    String booleanChoice1 = key1 + "/" + key2;
                    String booleanChoice2 = key2 + "/" + key1;
                    String strValues = FrameworkProperties.getProperty(propertyName);
                    StringTokenizer stBooleanToken    = new StringTokenizer(strValues, ",");
                    String token = "";
                    StringList vAttributeValuesUpperCase = new StringList();
                    StringList vAttributeValues = new StringList();
                    while (stBooleanToken.hasMoreTokens()) {
                        token = stBooleanToken.nextToken();
                        vAttributeValues.add(token);
                        vAttributeValuesUpperCase.add(token.toUpperCase());
                    }
                    if(vAttributeValuesUpperCase.contains(booleanChoice1.toUpperCase()) ||
                       vAttributeValuesUpperCase.contains(booleanChoice2.toUpperCase())) {
                        isBooleanRangeAttr = true; // range values matched
                        if( returnMap != null ) {
                            int rAttributeIndex = -1;
                            if(vAttributeValuesUpperCase.contains(booleanChoice1.toUpperCase())) {
                                rAttributeIndex = vAttributeValuesUpperCase.indexOf(booleanChoice1.toUpperCase());
                            } else {
                                rAttributeIndex = vAttributeValuesUpperCase.indexOf(booleanChoice2.toUpperCase());
                            }
                            if( rAttributeIndex != -1 ) {
                                // BooleanMatch receives the entry as written in the property, with
                                // its original case, not the uppercased copy.
                                returnMap.put("BooleanMatch", (String) vAttributeValues.get(rAttributeIndex));
                            }
                        }
                    } else {
                        isBooleanRangeAttr = false; // range values did not match
                    }
                }
		else if(choicesCopy!=null && !choicesCopy.equals("")){
                    isBooleanRangeAttr = false; // range values did not match
                } else {
                    isBooleanRangeAttr = false; // no range values
                }
            } else if(attributeType.equals("boolean")) {
                // A true boolean attribute always matches, whatever its choices, and reports
                // "TRUE/FALSE".
                isBooleanRangeAttr = true;
                if( returnMap != null ) {
                    returnMap.put("BooleanMatch","TRUE/FALSE");
                }
            }
        }else{
            isBooleanRangeAttr = false;
        }
        return isBooleanRangeAttr;
    }

    public boolean isBooleanRangeAttribute(Map settings) throws FrameworkException {
        return isBooleanRangeAttribute(settings, "emxFramework.UIForm.Checkbox.BooleanValues", null);
    }

    /**
     * Checks whether any of the fields is numeric for calculations,
     * as decided by isFieldNumericForCalculations.
     * This is used to determine whether it's possible to do calculations on values
     * in this data set.
     *
     * @param hmFieldSettings HashMap holding the fields
     * @return boolean whether at least one field is numeric
     */
    public static boolean hasNumericFieldForCalculations( Context context, HashMap hmFieldSettings ) {

        boolean isNumeric = false;
        HashMap hmCurrentField = null;
        MapList mlFields = getFields(hmFieldSettings);
        // The loop stops at the first numeric field. An empty field list gives false.
        for( int x=0; x < mlFields.size(); x++ ) {
            isNumeric = isFieldNumericForCalculations(context, (HashMap) mlFields.get(x));
            if( isNumeric ) {
                break;
            }
        }

		return isNumeric;

    }

    /**
     * A field is numeric if its format setting is numeric, if the underlying
     * attribute is of type integer/real and the format is blank, alphanumeric
     * or numeric, or if it is associated with a dimension and not alphanumeric.
     * This is used to determine whether it's possible to do calculations on values
     * in this data set.
     *
     * @param hmFieldSettings HashMap with the current field
     * @return boolean whether the current field is numeric
     */
    public static boolean isFieldNumericForCalculations( Context context, HashMap hmFieldSettings ) {

        boolean isNumeric = false;

        try {

            String strFormat = getSetting(hmFieldSettings, "format");
            String strFieldType = getSetting(hmFieldSettings, "Field Type");
            String strSelect = "";
            String strAttrType = "";
            if(strFieldType.equals("businessobject") || strFieldType.equals("attribute")) {
                strSelect = getBusinessObjectSelect(hmFieldSettings);
            } else if(strFieldType.equals("relationship")){
                strSelect = getRelationshipSelect(hmFieldSettings);
            }
            int ind = strSelect.indexOf("attribute[");
            if(ind > -1){
                // The 10 skips "attribute[", so "attribute[Mass].value" yields "Mass". The data
                // type is read only for attributes known to the cache.
                String strAttr = strSelect.substring(ind + 10, strSelect.indexOf("]", ind));
                if (UICache.isAttrExists(context,strAttr)) {
                    AttributeType attrType = new AttributeType(strAttr);
                    attrType.open(context);
                    strAttrType = attrType.getDataType();
                    attrType.close(context);
                    isNumeric = "integer".equalsIgnoreCase(strAttrType) || "real".equalsIgnoreCase(strAttrType);
                }
            }
            // An integer or real attribute stays numeric only with a blank, alphanumeric or
            // numeric format. Any other attribute becomes numeric only through an explicit
            // "numeric" format.
            if( isNumeric ) {
                if(strFormat != null && !"".equals(strFormat) &&
                    !strFormat.equalsIgnoreCase("alphanumeric") &&
                    !"numeric".equalsIgnoreCase(strFormat))
                {
                    isNumeric = false;
                }
            } else if( "numeric".equalsIgnoreCase(strFormat) ) {
                isNumeric = true;
            }

		boolean isAssociatedWithDimension = isAssociatedWithDimension(hmFieldSettings);
		// A dimension-associated field that is not alphanumeric is numeric regardless of the
		// checks above.
		isNumeric = (isAssociatedWithDimension && !isAlphanumericField(hmFieldSettings) )? true : isNumeric;

        } catch ( Exception ex ) {

            // dont do anything. Not numeric

        }

		return isNumeric;

    }

    /**
     * Checks if the field is associatedWithDimension.
     *
     * @param       hmFieldsMap the field map.
     * @return      returns whether or not the field is associated with a unit of measure.
     */
	public static boolean isAssociatedWithDimension(HashMap hmFieldsMap) {
		boolean isAssociatedWithUOM = false;
		// The match is exact and case-sensitive here, while isUOMAttributeField compares
		// "AssociatedWithUOM" ignoring case.
		if("true".equals((String)hmFieldsMap.get("AssociatedWithUOM"))){
			isAssociatedWithUOM = true;
		}
		return isAssociatedWithUOM;
    }

	/**
     * Checks if the field is setting as alphanumeric.
     *
     * @param       hmFieldSettings the field map.
     * @return      returns whether or not the format setting is alphanumeric.
     */
	public static boolean isAlphanumericField(HashMap hmFieldSettings) {
		 // Only the exact lowercase "alphanumeric" counts.
		 if("alphanumeric".equals(getSetting(hmFieldSettings, "format"))){
			 return true;
	      }
		return false;
	}

	/**
     * This method will return the original attribute selectable as the RTE data is not stored
	 *  to attribute selectable. It will store to RTE selectable in the field map itself.
     *
	 * @param context the eMatrix Context object
     * @param        hmFieldsMap the field map.
     * @param        strLanguage the language.
     * @return      returns the RTE expression, or an empty string if the field is not an RTE field
     */
        public String getRTEBOExpression(Context context, HashMap hmFieldsMap,String strLanguage) {
            String rteExpression = "";

            // The result is cached in the field map, including an empty result, so later calls
            // return at once without checking RTE again. isRTEField is set only when the
            // expression is rewritten.
            if(hmFieldsMap.containsKey("RTE Expression")) {
                return (String) hmFieldsMap.get("RTE Expression");
            }
            String setting = getSetting(hmFieldsMap, "Input Type");
            if("textarea".equals(setting)){
                String businessObjectSelect = getBusinessObjectSelect(hmFieldsMap);

                // Any failure while resolving the attribute or RTE state leaves the expression
                // empty, and that empty value is still cached.
                if(!"empty".equalsIgnoreCase(businessObjectSelect)){

                try {
                String attrName = UOMUtil.getAttrNameFromSelect(businessObjectSelect);

                    boolean isRteAttr = UIRTEUtil.isRTEEnabled(context,strLanguage,attrName);
                if(isRteAttr){
                    //For Attributes append _RTE keyword
                        try {
                        // "attribute[" is 10 characters long. The expression keeps everything up
                        // to it, inserts the attribute name plus "_RTE", then resumes at the
                        // closing bracket. With the name Notes, "attribute[Notes].value" becomes
                        // "attribute[Notes_RTE].value".
                        int start=businessObjectSelect.indexOf("attribute[");
                        rteExpression=businessObjectSelect.substring(0,start + 10);
                        rteExpression+=attrName + "_RTE";
                        int end=businessObjectSelect.indexOf("]",start + 10);
                        rteExpression+=businessObjectSelect.substring(end);
                        hmFieldsMap.put("isRTEField","true");
                        } catch (Exception e) {
                        //do nothing
                    }
                }
                } catch(Exception e) {
                    // do nothing
                }
                }
            }

            hmFieldsMap.put("RTE Expression",rteExpression);

            return rteExpression;
        }
 /**
     * Get the formatted date value which has to be passed to client side of LZ date component.
     *
     * @param context the eMatrix Framework context object.
     * @param settings The settings for the individual form field being processed.
     * @param dateValue The date value in eMatrix  date format.
     * @param timeZone The timeZone value.
     * @param locale The Locale.
     * @return The formatted date value.
     * @throws FrameworkException if the operation fails.
     */
    public String getLZDate(Context context, HashMap settings, String dateValue, String timeZone, Locale locale)
            throws FrameworkException {

        int dateFormat = getDateDisplayFormat(context, settings);
        boolean showTime = getDateDisplayTime(context, settings);
        // timeZone must parse as a number. Null or non-numeric text throws NumberFormatException
        // here, not FrameworkException.
        double tmzone = new Double(timeZone).doubleValue();

        // A null or empty date is returned unchanged.
        if(UIUtil.isNotNullAndNotEmpty(dateValue)) {
            dateValue = eMatrixDateFormat.getFormattedDisplayDateTime(context, dateValue, showTime,
                dateFormat, tmzone, locale);
        }

        return dateValue;
    }
    /**
     * This method will use to get the formatted value for UOM.
     *
     * @param context the eMatrix Context object
     * @param fieldsMap the field map
     * @return formatted value
     */
    private String getFormattedValuesForUOM(Context context, HashMap fieldsMap)
    {
		String uom_formatted_value = "";
		// "1200 mm" gives the number formatted for export, a space, then "mm". A value without a
		// unit ends with a trailing space.
		StringList slValueWithUnitName = FrameworkUtil.split((String) fieldsMap.get("uom_display_value"), " ");
		String disValue = "";
		String disUnitName = "";
		if(slValueWithUnitName!=null && slValueWithUnitName.size()>0){
		  disValue = getFormattedNumberForExport(context,(String)slValueWithUnitName.get(0));
		}
		if(slValueWithUnitName.size() > 1){
		  disUnitName = (String)slValueWithUnitName.get(1);
		}
		uom_formatted_value = disValue.concat(" ").concat(disUnitName);
		return uom_formatted_value;
    }

}
