package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.jsystem.util.MxLinkedHashMap;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Form helper that fills choice ranges and select values into per-field HashMaps and keeps built
 * form data per form name; field maps passed in are changed in place.
 */
public class UIFormCommon extends UIComponent
{
	/**
	 * Replaced by a fresh table at the end of every setFormData call, whether it succeeds or
	 * fails.
	 */
	private Hashtable htReduntantAttribNames = new Hashtable();
    /**
     * Keyed by form name; setFormData stores each form's data here even when processing fails.
     */
    private HashMap _uiFormData = new HashMap(1);
    /**
     * The same list applySelects reads and fills; applySelects empties it when the access check
     * fails.
     */
    private MapList _uiFormFields = new MapList();
    
	/**
	 * Retrieve the range info for the passed Field
	 *
	 * @param context - A Context object.
	 * @param requestMap - The request arguments passed on to the range program.
	 * @param objectId - A String containing the object id.
	 * @param relId - A String containing the rel id.
	 * @param fieldMap - A HashMap containing the field map.
	 * @param languageStr - A String containing the LanguageStr.
	 * @param columnIndex - An int
	 * @param attributeDetails - A HashMap containing the Attribute Details
	 * @throws FrameworkException if the operation fails.
	 */
    public void fillRangeValues(Context context, HashMap requestMap, String objectId, String relId,
                            HashMap fieldMap, String languageStr, int columnIndex, HashMap attributeDetails)
    		throws FrameworkException {

		// Results go into fieldMap rather than being returned, and only choice-type fields are
		// handled. A range program takes priority over attribute choices.
		String fieldType = getFieldType(fieldMap);
        String attrName = "";
        String sortType = getSetting(fieldMap, "Sort Range Values");
        try {
            String datamessage = "Unable to retrieve choices for attribute type ";
            if (fieldType != null) {
                if (isComboBoxField(fieldMap) || isListBoxField(fieldMap) || isRadioButtonField(fieldMap) || isCheckBoxField(fieldMap)) {
                    if (hasProgramRangeHelper(fieldMap)) {
                        String rangeProgramName = getSetting(fieldMap, "Range Program");
                        String rangeFunctionName = getSetting(fieldMap, "Range Function");
                        if (rangeProgramName.length() > 0 && rangeFunctionName.length() > 0) {
                            HashMap programMap = new HashMap(5);
                            HashMap paramMap = new HashMap(6);
                            paramMap.put("objectId", objectId);
                            paramMap.put("relId", relId);
                            paramMap.put("languageStr", languageStr);
                            programMap.put("requestMap", requestMap);
                            programMap.put("paramMap", paramMap);
                            // A non-negative columnIndex marks a table column, so the range
                            // program receives the settings under "columnMap" instead of
                            // "fieldMap".
                            if (columnIndex >= 0) {
                                programMap.put("columnMap", fieldMap);
                            } else {
                                programMap.put("fieldMap", fieldMap);
                            }
                            StringList rChoices = new StringList();
                            StringList newChoices = new StringList();

                            Map rMap = new HashMap();
                            try {
                                Object result = JPO.invoke(context, rangeProgramName, null,
                                        rangeFunctionName, JPO.packArgs(programMap), Object.class);
                                try {
                                    // The range program may return a map or a plain StringList. A
                                    // failed cast to HashMap lands in the catch, where the result
                                    // is read as the list of choices.
                                    rMap = (HashMap) result;
                                    rChoices =  (StringList)rMap.get("field_choices");
                                    newChoices = (StringList)rMap.get("field_display_choices");
                                    if (newChoices == null || newChoices.equals("")) {
                                        // actual choices should be displayed
                                        // if the field_display_choices is not set by the Function
                                        newChoices = rChoices;
                                    }
                                } catch (Exception ex) {
                                    // could not cast to HashMap
                                    rChoices = (StringList) result;
                                    newChoices = rChoices;
                                }
                            } catch (MatrixException ex) {
                                // This message is wrapped again by the outer catch, so callers see
                                // it after the "unable to process the field maps" prefix.
                                throw new FrameworkException("Unable to invoke Method : " + rangeFunctionName + " in JPO : " + rangeProgramName);
                            }

                            fieldMap.put("field_choices", rChoices);
                            fieldMap.put("field_display_choices", newChoices);
                        }

                        // Set the sort type from the business Object Attribute
                        if (!"disable".equalsIgnoreCase(sortType)) {
                            // Program-supplied ranges are always sorted as strings unless sorting
                            // is set to "disable".
                            fieldMap.put("Attribute Sort Type", "string");
                        }

                    } else if (isAttributeField(fieldMap)) {

                        String bosSelectExpr = "";

                        if (isBusinessObjectExpressionField(fieldMap)) {
                            bosSelectExpr = getBusinessObjectSelect(fieldMap);

                        } else if (isRelationshipExpressionField(fieldMap)) {
                            bosSelectExpr = getRelationshipSelect(fieldMap);

                        }

                        attrName = getAttrNameFromSelect(bosSelectExpr);

                        try {
                            String cmd = "print attribute $1 select $2 dump $3";

                            String[] params = {
                                attrName,
                                "range",
                                "|"
                            };

                            // This is for reading the manual choices which are set using the Admin.
                            String sConstraints = MqlUtil.mqlCommand(context, cmd, params);
                            StringList manualStringList = new StringList();
                            if (!UIUtil.isNullOrEmpty(sConstraints)) {
                                // Drops the final character of the dump output before splitting on
                                // "|".
                                int lastIndex = sConstraints.length() - 1;
                                sConstraints = sConstraints.substring(0, lastIndex);
                                StringTokenizer st = new StringTokenizer(sConstraints, "|");
                                while (st.hasMoreTokens()) {
                                    String temp = st.nextToken();
                                    // Only entries starting with "!= " count as manual choices,
                                    // kept without the operator. For example, "!= Obsolete" gives
                                    // "Obsolete".
                                    if (temp.startsWith("!= ")) {
                                        manualStringList.addElement(temp.substring(temp.indexOf("!= ") + 3));
                                    }
                                }
                            }

                            StringList range = new StringList();
                            String attrType = null;

                            // Take the choices from the attribute type unless preloaded attribute details are available
                            if(columnIndex >= 0 || attributeDetails == null || attributeDetails.isEmpty()) {
                                AttributeType attribute = new AttributeType(attrName);
                                attribute.open(context);

                                range = attribute.getChoices();
                                attrType = attribute.getDataType();
                                attribute.close(context);
                            } else {
                                Map attrValues = (Map)attributeDetails.get(attrName);
                                range = (StringList)attrValues.get("choices");
                                attrType = (String)attrValues.get("type");
                            }

                            // Set the sort type from the business Object Attribute
                            if (!"disable".equalsIgnoreCase(sortType)) {
                                fieldMap.put("Attribute Sort Type", attrType);
                            }

                            if (manualStringList.size() > 0) {
                                fieldMap.put("field_manual_choices", manualStringList);
                            }

                            // With no range on the attribute, the fallback depends on the data
                            // type. Booleans get TRUE/FALSE, and string check boxes or radio
                            // buttons are rejected.
                            if (range != null) {

                                fieldMap.put("field_choices", range);

                                if(isAdminTypeAttribute(fieldMap)) {
                                    // Display choices are set only for admin-type attributes.
                                    // Otherwise this path leaves any existing
                                    // field_display_choices untouched.
                                    fieldMap.put("field_display_choices", UINavigatorUtil.getAttrRangeI18NStringList(attrName,range,languageStr));
                                }

                            } else {

                                AttributeType attribute = new AttributeType(attrName);

                                String localAttrType = attribute.getDataType(context);
                                if ("boolean".equalsIgnoreCase(localAttrType)) {
                                    StringList booleanChoiceList = new StringList();
                                    booleanChoiceList.add("TRUE");
                                    booleanChoiceList.add("FALSE");
                                    fieldMap.put("field_choices", booleanChoiceList);
                                    fieldMap.put("field_display_choices", UINavigatorUtil.getAttrRangeI18NStringList("BooleanAttribute",booleanChoiceList,languageStr));
                                }
                                else if ((isCheckBoxField(fieldMap) || isRadioButtonField(fieldMap)) && ("string".equalsIgnoreCase(localAttrType))) {
                                    // The message is changed before throwing, so the catch below
                                    // reports "Invalid configuration for the field:" plus the
                                    // attribute name.
                                    datamessage = "Invalid configuration for the field:  ";
                                    throw new FrameworkException();

                                } else if (isComboBoxField(fieldMap) && ("string".equalsIgnoreCase(localAttrType))){

									HashMap attrDetails = null;
									if (objectId != null && objectId.length() > 0){
										attrDetails = (HashMap) new DomainObject(objectId).getAttributeDetails(context);
									}
									if (attrDetails != null) {
										Map attrValues = (Map)attrDetails.get(attrName);
										if (attrValues != null){
											range = (StringList)attrValues.get("choices");
											localAttrType = (String)attrValues.get("type");
										}
									}
									if (range == null || localAttrType == null)
									{
										AttributeType at = new AttributeType(attrName);
										at.open(context);
										range = at.getChoices();
										localAttrType = at.getDataType();
										at.close(context);
									}

                                }
                            }

                        }  catch (Exception e) {
                            // Every failure while reading the attribute, including the deliberate
                            // throw above, is reported with the current datamessage and the
                            // attribute name.
                            throw new FrameworkException(datamessage + attrName);
                        }
                    }
                }
            }
        } catch (Exception exp) {
            throw new FrameworkException("unable to process the field maps - " + exp.toString());
        }
    }

    /**
     * Get the range info for the passed Field
     *
     * @param context - A Context object.
     * @param requestMap - The request arguments passed on to the range program.
     * @param objectId - A String containing the object id.
     * @param relId - A String containing the rel id.
     * @param fieldMap - A HashMap containing the field map.
     * @param languageStr - A String containing the LanguageStr.
     * @return Map - A Map containing the range info.
     * @throws FrameworkException if the operation fails.
     */
	public Map getRangeValues(Context context, HashMap requestMap, String objectId, String relId,
            HashMap fieldMap, String languageStr)
     throws FrameworkException {

		String fieldType = getFieldType(fieldMap);
		String attrName = "";
		Map rangeMap = new HashMap();
		String sortType = getSetting(fieldMap, "Sort Range Values");

		String rowGroupingRangeProgName =  getSetting(fieldMap, "Row Grouping Range Program");
		// A row-grouping range program sends the field down the program path whatever its field
		// type or range helper setting.
		boolean rowGroupingColumn = (rowGroupingRangeProgName != null && rowGroupingRangeProgName.length() > 0) ? true : false;
		try {
            if ((fieldType != null && (isComboBoxField(fieldMap) || isListBoxField(fieldMap) || isRadioButtonField(fieldMap) || isCheckBoxField(fieldMap) || isListBoxManualField(fieldMap))) || rowGroupingColumn) {
                if (hasProgramRangeHelper(fieldMap) || rowGroupingColumn) {
                    String bosSelectExpr = "";
                    String attrType = "";

                    String rangeProgramName = "";
                    String rangeFunctionName = "";

                    if(rowGroupingColumn){
                    	rangeProgramName =  getSetting(fieldMap,  "Row Grouping Range Program");
                    	rangeFunctionName = getSetting(fieldMap,  "Row Grouping Range Function");
                    }else{
                    	rangeProgramName = getSetting(fieldMap, "Range Program");
                    	rangeFunctionName = getSetting(fieldMap, "Range Function");
                    }
                    if (rangeProgramName.length() > 0 && rangeFunctionName.length() > 0) {
                        HashMap programMap = new HashMap(5);
                        HashMap paramMap = new HashMap(6);
                        paramMap.put("objectId", objectId);
                        paramMap.put("relId", relId);
                        paramMap.put("languageStr", languageStr);

                        programMap.put("requestMap", requestMap);
                        programMap.put("paramMap", paramMap);
                        // The program map is always passed as "columnMap" here, even for form
                        // fields.
                        programMap.put("columnMap", fieldMap);

                        StringList rChoices = new StringList();
                        StringList newChoices = new StringList();

                        Object result = null;
                        try {
                            // A "local:" prefix runs the program through invokeLocal with the
                            // prefix removed. For example, "local:emxFoo" invokes "emxFoo".
                            if(rangeProgramName.startsWith("local:")){
                            	rangeProgramName = rangeProgramName.substring("local:".length());
                            	result =  JPO.invokeLocal(context, rangeProgramName, null, rangeFunctionName, JPO.packArgs(programMap), Object.class);
                            }else{
                            	result =  JPO.invoke(context, rangeProgramName, null, rangeFunctionName, JPO.packArgs(programMap), Object.class);
                            }

                            try {
                                // A StringList result serves as both stored and display values.
                                // Any other result must be a Map, or the cast in the catch fails
                                // and becomes the FrameworkException below.
                                rChoices = (StringList)result;
                                newChoices = rChoices;
                            } catch(Exception ex){
                                // Get the display range values. We have to put the range values (stored
                                // in the database) and the display values in a map.
                                //
                                Map resultMap = (Map)result;
                                // A non-TreeMap map with exactly the two choice keys is unpacked
                                // into value and display lists. Any other map, including every
                                // TreeMap, is copied as-is into the returned map.
                                if (!(resultMap instanceof TreeMap) && resultMap.size() == 2 && resultMap.containsKey("field_choices") && resultMap.containsKey("field_display_choices")) {
                                    rChoices = (StringList)resultMap.get("field_choices");
                                    newChoices = (StringList)resultMap.get("field_display_choices");

                                } else {

                                	rangeMap.putAll(resultMap);
                                }
                            }
                        } catch (Throwable ex){
                            throw new FrameworkException("Unable to invoke Method : " + rangeFunctionName + " in JPO : " + rangeProgramName);
                        }

                        // When the result map was copied whole, rChoices is still the empty
                        // initial list. The loop then adds nothing and the copied map is kept.
                        MxLinkedHashMap vector = new MxLinkedHashMap(rChoices.size());
                        for (int i = 0; rChoices != null && i < rChoices.size(); i++) {
                            // Entries are keyed by display text with the stored value as the map
                            // value, and insertion order is kept. Duplicate display texts collapse
                            // to the last one. newChoices must be at least as long as rChoices.
                            vector.put(newChoices.get(i), rChoices.get(i));
                        }
                        if (vector.size() > 0) {
                            rangeMap = vector;
                        }
                    }

                    // Set the sort type from the business Object Attribute
                    if (!"disable".equalsIgnoreCase(sortType) && rangeMap.size() > 0) {
                        fieldMap.put("Attribute Sort Type", "string");
                    }

                }
                else if (isAttributeField(fieldMap)) {

                    String bosSelectExpr = "";

                    if (isBusinessObjectExpressionField(fieldMap)) {
                        bosSelectExpr = getBusinessObjectSelect(fieldMap);

                    } else if (isRelationshipExpressionField(fieldMap)) {
                        bosSelectExpr = getRelationshipSelect(fieldMap);

                    }

                    attrName = getAttrNameFromSelect(bosSelectExpr);

                    try {

                    	// Attribute details from the object are preferred. The attribute type is
                    	// opened only when the object has no entry for this attribute or no object
                    	// id was given.
                    	HashMap attrDetails = null;
                        if (objectId != null && objectId.length() > 0){
                        	attrDetails = (HashMap) new DomainObject(objectId).getAttributeDetails(context);
                        }

                        StringList range = null;
                        String attrType = null;
                        if (attrDetails != null) {
                            Map attrValues = (Map)attrDetails.get(attrName);
                            if (attrValues != null){
                            	range = (StringList)attrValues.get("choices");
                            	attrType = (String)attrValues.get("type");
                            }
                        }
                        if (range == null || attrType == null)
                        {
                            AttributeType attribute = new AttributeType(attrName);
							attribute.open(context);
							range = attribute.getChoices();
							attrType = attribute.getDataType();
							attribute.close(context);
                        }
						if (range != null){

							for (Iterator rangeItr = range.iterator(); rangeItr.hasNext();) {
								String choice = (String)rangeItr.next();
								String choiceDisplay =  choice;

                        		if (choice != null && isAdminTypeAttribute(fieldMap)) {
                        			choiceDisplay = UINavigatorUtil.getMXI18NString(choice,attrName,languageStr,"Range");
                        		}
                        		// Keyed by translated text, so two choices that translate to the
                        		// same string leave only the later one.
                        		rangeMap.put(choiceDisplay, choice);
							}
							// Set the sort type from the business Object Attribute
							if (!"disable".equalsIgnoreCase(sortType) && rangeMap.size() > 0) {
								fieldMap.put("Attribute Sort Type", attrType);
							}
						}
                    }  catch (Exception e) {
                        throw new FrameworkException("Unable to retrieve choices for attribute type " + attrName);
                    }
                }
            }

        } catch (Exception exp) {
            // Every failure inside, including the more specific FrameworkExceptions above, is
            // rewrapped with this prefix and its toString.
            throw new FrameworkException("unable to process the field maps - " + exp.toString());
        }

        return rangeMap;

    }

    /**
     * Apply the Field Selects to the given Business Object.
     *
     * @param context - A Context object.
     * @param objectId - A String containing the object id.
     * @throws FrameworkException if the operation fails.
     */
    protected void applySelects(Context context, String objectId)
    throws FrameworkException {
        String selectExpr;
        MapList fieldList =  _uiFormFields ;
        // One select list is built for all fields so the object is read in a single call.
        SelectList selects = new SelectList(fieldList.size());
        Iterator fieldItr = fieldList.iterator();
        while (fieldItr.hasNext()) {
            HashMap fieldMap = (HashMap)fieldItr.next();
            selectExpr = (String)fieldMap.get("select_expression");
            if (selectExpr != null && selectExpr.length() > 0) {
                selects.addElement(selectExpr);
            }
            // check for type display
            String typeSetting = getSetting(fieldMap, "Show Type Icon");
            if (typeSetting.length() > 0 && "true".equalsIgnoreCase(typeSetting)) {
                // The type select is added for any field with the icon setting, but its value is
                // copied back only for fields that also have a select expression.
                selects.addType();
            }
            // check for alternate oid display
            String altOid_expStr = getSetting(fieldMap, "Alternate OID expression");
            if (altOid_expStr.length() > 0) {
               selects.addElement(altOid_expStr);
            }

            String showAltTypeIcon = getSetting(fieldMap, "Show Alternate Icon");
            String altType_expStr = getSetting(fieldMap, "Alternate Type expression");
            if (altType_expStr.length() > 0 && showAltTypeIcon.equalsIgnoreCase("true")) {
               selects.addElement(altType_expStr);
            }
        }

        Hashtable resultData = null;
        BusinessObject busObj = null;
        int getDataErrorCount = 0;
        boolean hasAccess = false;
        try {
            busObj = new BusinessObject(objectId);
            busObj.open(context);
            // access mask 31
            hasAccess = busObj.checkAccess(context, (short) 31);
            if (hasAccess) {
                resultData = (new DomainObject(busObj)).getBusinessObjectData(context, selects);
            } else {
                // fieldList is _uiFormFields itself, not a copy, so this clears the instance
                // state.
                fieldList.clear();
            }
        } catch (Exception ex) {
            throw new FrameworkException("unable to retrieve select expression values");
        } finally {
            try {
                // Close failures are ignored, including a null busObj when the constructor threw,
                // so the original exception is the one that propagates.
                busObj.close(context);
            } catch (Exception e) {
                //does not matter
            }
            // Keeps later lookups from failing when no data was read; missing selects then give
            // null field values.
            if (resultData == null) {
                resultData = new Hashtable();
            }
        }
        fieldItr = fieldList.iterator();
        while (fieldItr.hasNext()) {
            HashMap fieldMap = (HashMap)fieldItr.next();
            if (hasAccess) {
                fieldMap.put("hasAccess", "true");
                selectExpr = (String)fieldMap.get("select_expression");
                // Type icon and alternate oid/type values are filled only for fields with a select
                // expression.
                if (selectExpr != null && selectExpr.length() > 0) {
                    fieldMap.put("field_value", resultData.get(selectExpr));
                    String typeSetting = getSetting(fieldMap, "Show Type Icon");
                    // check for type display
                    if (typeSetting.length() > 0 && "true".equalsIgnoreCase(typeSetting)) {
                        // addType makes the type available under the key "type".
                        fieldMap.put("field_type", resultData.get("type"));
                    }
                    // check for alternate oid display
                    String altOid_expStr = getSetting(fieldMap, "Alternate OID expression");
                    if (altOid_expStr.length() > 0) {
                       fieldMap.put("field_alt_oid", resultData.get(altOid_expStr));
                    }

                    String showAltTypeIcon = getSetting(fieldMap, "Show Alternate Icon");
                    String altType_expStr = getSetting(fieldMap, "Alternate Type expression");
                    if (altType_expStr.length() > 0 && showAltTypeIcon.equalsIgnoreCase("true")) {
                       fieldMap.put("field_alt_type", resultData.get(altType_expStr));
                    }
                }
            }
        }
    }

    /**
     * Save the data in this UIFormCommon
     *
     * @param requestMap containing the arguments for the form request
     * @param context the eMatrix <code>Context</code> object
     * @param formName name of the form
     * @param newNames names of new fields
     * @param bAutoName autoname flag passed on to the field processing
     * @return HashMap of form data
     * @exception FrameworkException if the operation fails
     */
    public HashMap setFormData(HashMap requestMap, Context context, String formName, Vector newNames,boolean bAutoName)
         throws FrameworkException {
        HashMap formData = new HashMap();
        HashMap controlMap = new HashMap(5);
        MapList fields = new MapList();
        int maxRows = 1;
        Integer maxCols = new Integer(1);

        String targetLocation = (String)requestMap.get("targetLocation");
        try {
            // Additional and dynamic attribute fields are added before the loop, so they also get
            // numeric, precision and number-format settings.
            fields = getFields(context, (String)requestMap.get("form"), newNames, requestMap);
            fields = appendAdditionalFields(context,fields,requestMap, newNames);
            fields = addDynamicAttributeDetails(context, fields, requestMap,bAutoName);

            String decimalPrecision = FrameworkProperties.getProperty(context, "emxFramework.FormCalculations.DecimalPrecision");
            for (int i = 0; i < fields.size(); i++) {
                HashMap fieldMap = (HashMap)fields.get(i);
                if (isFieldNumericForCalculations(context, fieldMap)) {
                    modifySetting(fieldMap, "Data Type", "numeric");
                    String jsfieldName = getName(fieldMap);
                    // Any character other than a word character, "*" or "." becomes "_". For
                    // example, "Unit Cost" becomes "Unit_Cost" and "a-b" becomes "a_b".
                    MxPattern pattern = MxPattern.compile("([^\\w*.*])");
                    MxMatcher matcher = pattern.matcher(jsfieldName);
                    if(matcher.find()) {
                        jsfieldName = matcher.replaceAll("_");
                    }
                    modifySetting(fieldMap, "jsFieldName", jsfieldName);
                }
                String arithmeticExp = getSetting(fieldMap, "Arithmetic Expression");
                String decPrecision = getSetting(fieldMap, "Decimal Precision");
                if(arithmeticExp != null && !"".equals(arithmeticExp)) {
                    // Calculated fields are made read-only. A field's own Decimal Precision wins
                    // over the emxFramework.FormCalculations.DecimalPrecision property.
                    modifySetting(fieldMap, "Editable", "false");
                    String strPrecision = null;
                    if(decPrecision != null && !"".equals(decPrecision)) {
                        strPrecision = decPrecision;
                    } else if (decimalPrecision != null && !"".equals(decimalPrecision)) {
                        strPrecision = decimalPrecision;
                    }
                    if(strPrecision != null && !"".equals(strPrecision)){
                        modifySetting(fieldMap, "Decimal Precision", strPrecision);
                    }
                }
                if(isNumberFormatEnabled(context,fieldMap)){
                    modifySetting(fieldMap, "isNF", "true");
                } else{
                    modifySetting(fieldMap, "isNF", "false");
                }
            }
            // setFieldsValues returns the row count used below to size the columns.
            maxRows = setFieldsValues(context, requestMap, fields,bAutoName);
        }
        catch(Exception exp) {
            throw new FrameworkException("Error processing the field maps - " + exp.toString());
        } finally {
            // The finally block runs on failure too. The form data is then still cached with
            // maxRows at 1 before the exception propagates. Slide-in forms keep one column; others
            // get two per row, for example 3 rows give 6 columns.
            if (!"slidein".equalsIgnoreCase(targetLocation)) {
                maxCols = new Integer(maxRows * 2);
            }
            controlMap.put("max cols", maxCols);

            formData.put("fields", fields);
            formData.put("control map", controlMap);
            formData.put("max cols", maxCols);
            formData.put("requestMap", requestMap);

            _uiFormData.put(formName, formData);
            // Checked after formData is assembled because the check reads the stored form data.
            if (hasNumericFieldForCalculations(context, formData)) {
                controlMap.put("hasNumericFields", "true");
            }
            // Cleared after every call so redundant attribute names do not carry over to the next
            // form.
            htReduntantAttribNames = new Hashtable();
        }
        return formData;
    }

    /**
     * Updates the basic properties (type, name, revision, vault, policy, description, owner)
     * of the business object as flagged in the given map.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param bo      BusinessObject
     * @param attributeData   HashMap of the basic values and update flags
     * @return BusinessObject if successful
     * @exception FrameworkException if the operation fails
     */
    public BusinessObject setBasicAttributes(Context context, BusinessObject bo,
            HashMap attributeData) throws FrameworkException {
        try {
            if (attributeData != null && bo != null) {
                if (attributeData.get("update basic") != null &&
                                ((String)attributeData.get("update basic")).equals("true")) {
                    // change returns a new object, which is reopened so the description and owner
                    // updates below apply to the renamed object. Each flag must be exactly "true",
                    // case-sensitive.
                    bo = bo.change(context, (String)attributeData.get("type"), (String)attributeData.get("name"), (String)attributeData.get("revision"), (String)attributeData.get("vault"), (String)attributeData.get("policy"));
                    bo.open(context);
                }
                if (attributeData.get("update description") != null &&
                                ((String)attributeData.get("update description")).equals("true")) {
                    bo.setDescription(context, (String)attributeData.get("description"));
                }
                if (attributeData.get("update owner") != null &&
                                ((String)attributeData.get("update owner")).equals("true")) {
                    bo.setOwner(context, (String)attributeData.get("owner"));
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        // Callers must use the returned object, which differs from the argument after a basic
        // change.
        return bo;
    }

    /**
     * Changes the vault of the business object when the field selects the vault.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param bo      BusinessObject
     * @param formDataMap     HashMap of the field
     * @param selectValue     the new vault
     * @return BusinessObject if successful
     * @exception FrameworkException if the operation fails
     */
    public BusinessObject setBasicVault(Context context, BusinessObject bo,
                                        HashMap formDataMap, String selectValue)
         throws FrameworkException {
        // When the select is not "vault" or selectValue is null, this new unopened object is
        // returned, not the one passed in.
        BusinessObject returnBO = new BusinessObject();
        try {
            String expr = getBusinessObjectSelect(formDataMap);
            if (expr.equals("vault") && selectValue != null) {
                returnBO = bo.change(context, bo.getTypeName(),bo.getName(), bo.getRevision(), selectValue, bo.getPolicy(context).toString());
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        return returnBO;
    }
}
