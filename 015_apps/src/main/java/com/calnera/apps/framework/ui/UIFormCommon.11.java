package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.taglib.FieldValueStore;
import com.calnera.apps.framework.taglib.TypeAheadDisplayTag;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.Text;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.servlet.Framework;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

/**
 *
 * @exclude
 */

public class UIFormCommon extends 	UIComponent
{

    /**
     * The number of group fields per row. Colspan is (n - 1) * 2 + 1, so 3 fields span 5 cells.
     */
    private int  intMaxCreateGroupFields= 1 ;
    private int intmaxColumnCount = 0;
    private int intMaxColspan = 1;
    private int finvertical = 0;
    

    /**
     * This method is used to get the Fields - label, dvalue and attributes of the 
     * corresponding field
     *
     * @param context the eMatrix <code>Context</code> object
     * @param root - Root Element
     * @param ns - Name Space
     * @param fieldMaps - Field Maps
     * @param programMap - Form request settings
     * @throws Exception if the fields could not be built
     */
    public void addFields(Context context, Element root, Namespace ns, MapList fieldMaps,HashMap programMap) throws Exception
    {

        //The Fields
        Element fields = new Element("fields", ns);
        HashMap attrMap = new HashMap();
        
		String languageStr = (String)getValue(programMap,"languageStr");
		String timeStamp = (String)getValue(programMap,"timeStamp");
		String uiType = (String)getValue(programMap,"uiType");
        HashMap currentfieldmap = null;
        int datagroupnum = 0;
        int tableIndex = 0;
        int dynamicAttributeCount = 0;
        // Maps are handled in list order on purpose. A table holder writes TableName and RowName
        // into the maps after it, and those maps are then seen as table fields when the loop
        // reaches them.
        for (int iSize = 0; iSize < fieldMaps.size(); iSize++)
        {
            HashMap fieldMap = (HashMap)fieldMaps.get(iSize);
            String name = getName(fieldMap);

            String suiteKey = getSetting(fieldMap, "Registered Suite");
			String strFileObjId = UINavigatorUtil.getStringResourceFileId(suiteKey);
            String strAttrType = "";
            // The attribute's data type is exported as AttributeType and decides the boolean range
            // defaults below.
            if(isAttributeField(fieldMap))
            {
            	String exp = "";
		if(isBusinessObjectExpressionField(fieldMap))
	            exp = getBusinessObjectSelect(fieldMap);
		else if(isRelationshipExpressionField(fieldMap))
			exp = getRelationshipSelect(fieldMap);

String attrName = getAttrNameFromSelect(exp);
AttributeType at = new AttributeType(attrName);
				strAttrType = at.getDataType(context);
            }

			boolean isTableField = false;
			
			// Table cells skip the access check so the grid keeps every cell. A cell without
			// access is kept but blanked further down.
			if(!"".equals(getSetting(fieldMap, "TableName")))
				isTableField = true;

			if(!hasAccessToFiled(fieldMap) && !isTableField)
				continue;

			boolean isUOMField = isUOMAttributeField(fieldMap);
			if (isUOMField)
			{
				// UOM fields are always shown as text boxes. They then take the branch that adds
				// the unit choices.
				modifySetting(fieldMap, "Input Type", "textbox");
			}
			
			// This is recomputed for every field from the current counters. With intmaxColumnCount
			// 0 and the default of 1 group field, the colspan is (1 - 1) * 2 + 1 = 1.
			if(intmaxColumnCount > intMaxCreateGroupFields)
				intMaxColspan = intmaxColumnCount;
			else
				intMaxColspan = (intMaxCreateGroupFields - 1) * 2 + 1;
			
			 if (isGroupField(fieldMap))
            {
				String strGroupCount       = getSetting(fieldMap, "Group Count");
				String strVGrpName = getSetting(fieldMap, "Vertical Group Name");
				if(strGroupCount!=null && !"".equals(strGroupCount) && !"null".equals(strGroupCount))
				{
					Integer intGroupCount = new Integer(strGroupCount);
					// The last member of a group sits Group Count - 1 places after the first. A
					// group at index 5 with count 3 ends at index 7. Group Count must be an
					// integer that keeps this index inside fieldMaps.
					HashMap mapLastElement = (HashMap) fieldMaps.get((iSize + intGroupCount.intValue()) - 1);
					String strLastName = getName(mapLastElement);
					// When finvertical exceeds the group size and there is no vertical group name,
					// the last member spans the leftover columns: (finvertical - count) * 2 + 2.
					// With finvertical 4 and count 3 that gives 4.
					if(finvertical > intGroupCount.intValue()) {
						if (UIUtil.isNullOrEmpty(strVGrpName))
							modifySetting(mapLastElement, "Colspan", String.valueOf((finvertical*2) - (intGroupCount.intValue()*2) + 2));
					}
				}
				
			}
			
			// A table holder claims the next Field Table Rows × Field Table Columns maps as its
			// cells, row by row. With 2 rows and 3 columns, the maps at iSize+1 to iSize+6 become
			// cells of table "T"+tableIndex. The counts must parse as integers, the list must hold
			// that many maps, and Field Row Headers needs at least one entry per row, or get()
			// throws.
			if (isTableHolderField(fieldMap)) {
				tableIndex++;
				String colCount = getSetting(fieldMap, "Field Table Columns");
				String rowCount = getSetting(fieldMap, "Field Table Rows");
				String colHeaders = getSetting(fieldMap, "Field Column Headers");
				String rowHeaders = getSetting(fieldMap, "Field Row Headers");
				// The whole header setting is translated first, then each comma-separated item. An
				// item keeps its text when its lookup comes back empty or "null".
				colHeaders = UINavigatorUtil.getI18nString(colHeaders, strFileObjId, languageStr);
				rowHeaders = UINavigatorUtil.getI18nString(rowHeaders, strFileObjId, languageStr);
				StringList colHeadersList = FrameworkUtil.split(colHeaders, ",");
				StringList rowHeadersList = FrameworkUtil.split(rowHeaders, ",");
			for (int hIndex = 0; hIndex < colHeadersList.size(); hIndex++) {
				String str = UINavigatorUtil.getI18nString((String)colHeadersList.get(hIndex), strFileObjId, languageStr);
				if (str != null && !"".equals(str) && !"null".equals(str)) {
					colHeadersList.set(hIndex, str);
				}
			}
                        for (int hIndex = 0; hIndex < rowHeadersList.size(); hIndex++) {
                                String str = UINavigatorUtil.getI18nString((String)rowHeadersList.get(hIndex), strFileObjId, languageStr);
                                if (str != null && !"".equals(str) && !"null".equals(str)) {
                                        rowHeadersList.set(hIndex, str);
                                }
                        }
					modifySetting(fieldMap, "Field Column Headers", FrameworkUtil.join(colHeadersList, ","));
					modifySetting(fieldMap, "Field Row Headers", FrameworkUtil.join(rowHeadersList, ","));

				int colField = Integer.valueOf(colCount).intValue();
				int rowField = Integer.valueOf(rowCount).intValue();
				int labelInd = iSize + 1;
				for (int i = 0; i < rowField; i++) {
					// labelInd points at the first cell of row i here, so only that cell gets
					// nextRow and RowHeader. Every cell of the row gets TableName and RowName.
					HashMap rowFieldMap = (HashMap)fieldMaps.get(labelInd);
					modifySetting(rowFieldMap, "nextRow", "true");
					modifySetting(rowFieldMap, "RowHeader", (String)rowHeadersList.get(i));
					modifySetting(rowFieldMap, "RowName", "Row" + i);
					for (int j = 0; j < colField; j++) {
						HashMap colFieldMap = (HashMap)fieldMaps.get(labelInd);
						modifySetting(colFieldMap, "TableName", "T" + tableIndex);
						modifySetting(colFieldMap, "RowName", "Row" + i);
						labelInd++;
					}
					HashMap colLastMap = (HashMap)fieldMaps.get(labelInd - 1);
				}
			}
            Element field = new Element("field", ns);
            field.setAttribute("name", getValue(fieldMap, "name"));
            field.setAttribute("label", getValue(fieldMap, "label"));
            field.setAttribute("hasAccess", getValue(fieldMap, "hasAccess"));
            field.setAttribute("suiteDirectory", getValue(fieldMap, "suiteDirectory"));
            field.setAttribute("suiteKey", getValue(fieldMap, "suiteKey"));
            field.setAttribute("strResFileId", getValue(fieldMap, "StringResourceFileId"));
			field.setAttribute("AttributeType", strAttrType);
			field.setAttribute("isRTEField", getValue(fieldMap, "isRTEField"));
			field.setAttribute("isMultiVal", getValue(fieldMap, "isMultiVal"));
			if(isGroupField(fieldMap)) {
			  String strGroupname = getSetting(fieldMap, "Group Name");
	      	 field.setAttribute("GroupName", strGroupname);
			}
			if (isTableHolderField(fieldMap)) {
				field.setAttribute("TableHolder", "T" + tableIndex);
			}
			String tabName = getSetting(fieldMap, "TableName");
			if (tabName != null && !"".equals(tabName) && !"null".equals(tabName))
				field.setAttribute("TableField", "TableName");
            if(isFieldSectionHeader(fieldMap))
                field.setAttribute("sectionLevel",String.valueOf(getSectionLevel(fieldMap)));
            if(isDynamicAttributeField(fieldMap))
            {
            	dynamicAttributeCount++;
                field.setAttribute("DynamicAttribute", "DA" + dynamicAttributeCount);
            }
            //The actual Field value
			String actualValue = getFieldValue(fieldMap);
			String actualDisValue = "";
            StringList initValueList = getFieldValues(fieldMap);
			String displayValue = "";// these values may change for owner field and defaultValues
			String domainAttrName = "";
			if (fieldMap.containsKey("field_display_value")){
				displayValue = getFieldDisplayValue(fieldMap);
			}else{
				displayValue = actualValue;
			}
			String strAttrAdminType = getSetting(fieldMap, "Admin Type");
			String strAttrDefaultValue="";
			String strFldNm = getName(fieldMap);
			if ("owner".equalsIgnoreCase(strFldNm)) {
				strAttrDefaultValue= getValue(fieldMap,"userName");
			} else {
				strAttrDefaultValue = getSetting(fieldMap, "Default");
				if ( strAttrDefaultValue != null && !"".equals(strAttrDefaultValue)){
					// The Default setting is translated with "en", whatever languageStr is, so the
					// value resolved below does not depend on the user's language.
					strAttrDefaultValue = UINavigatorUtil.getI18nString(strAttrDefaultValue, strFileObjId,"en");
				}
			}
			String actValue = displayValue;
            if(strAttrAdminType == null)
            {
                strAttrAdminType = "";
            }
            // A non-empty Default replaces the field's own value. If it resolves as a schema
            // property, the symbolic admin name becomes the actual value and the display is
            // localized. Otherwise the literal default is used for both.
            if (strAttrDefaultValue != null && !"".equals(strAttrDefaultValue))
            {
            	domainAttrName = PropertyUtil.getSchemaProperty(context, strAttrDefaultValue.trim());
            	if (domainAttrName != null && !"".equals(domainAttrName))
            	{
            		actualValue = domainAttrName;
            		// If localizing fails, displayValue keeps the value set earlier.
            		try{
            			displayValue = getInternationalizedDefaultValue(domainAttrName, strAttrAdminType, languageStr,null);
            		}catch(Exception exp){
            			//Its not correct admintype, attributetype and default which is given by developer
            		}

            	} else if (strAttrDefaultValue != null && !"".equals(strAttrDefaultValue)){
            		actualValue = strAttrDefaultValue;
            		displayValue = strAttrDefaultValue;
            	}
            }
			// This runs after the Default handling, so the owner always shows the full name of
			// userName.
			if ("owner".equalsIgnoreCase(strFldNm)){
				displayValue = PersonUtil.getFullName(context, getValue(fieldMap,"userName"));
			}
            String strExpression="";
            if (isBusinessObjectExpressionField(fieldMap))
            {
                strExpression = getBusinessObjectSelect(fieldMap);
                field.setAttribute("type", "businessobject");
                field.setAttribute("expression", strExpression);

                String showTypeIcon = getSetting(fieldMap, "Show Type Icon");
               if(isTypeField(fieldMap) && showTypeIcon.length() > 0 && "true".equalsIgnoreCase(showTypeIcon))
                {

                    String strTypeIcon = UINavigatorUtil.getTypeIconProperty(context, actualValue);
                    if (strTypeIcon == null || strTypeIcon.length() == 0)
                    {
                        strTypeIcon = "images/iconSmallDefault.gif";
                    }else {
                      strTypeIcon = "images/"+strTypeIcon;
                    }

	                field.setAttribute("objectIcon", strTypeIcon);
                }

            }else if(isRelationshipExpressionField(fieldMap))
            {
                strExpression = getRelationshipSelect(fieldMap);
                field.setAttribute("type", "relationship");
                field.setAttribute("expression", strExpression);

            }

            Element actualValueElement = new Element("actualValue", ns);
            if (isProgramHTMLOutputField(fieldMap))
            {
                Element objAvChild = null;
                try
                {
                    SAXBuilder docBuilder= new SAXBuilder();
                    // The fragment is wrapped in one span so it parses as a single XML root. Only
                    // the span's children are copied over.
                    StringReader sr = new StringReader("<span>" + actualValue + "</span>");
                    Document doc      = docBuilder.build(sr);
                    objAvChild = doc.getRootElement();

                    List objAvChildren = objAvChild.getContent();
                    if (objAvChildren.size() > 0)
                    {

                        for (Iterator iterator = objAvChildren.iterator(); iterator.hasNext();)
                        {
                                Object o = iterator.next();
                                // Each child is detached before it is added elsewhere, because
                                // JDOM rejects content that still has a parent.
                                iterator.remove();
                                try
                                {
                                    // The Element cast fails for text nodes, and the catch adds
                                    // those as Text instead.
                                    Element e = (Element)o;
                                        actualValueElement.addContent(e);
                                }
                                catch (Exception ex)
                                {
                                        Text t = (Text)o;
                                        actualValueElement.addContent(t);
                                }
                        }

                    }
                    else
                    {
                        // An empty span has no children, so a copy of the span itself is added.
                        actualValueElement.addContent((Element) objAvChild.clone());
                    }
                }
                catch(Exception exception)
                {
                    System.out.println("Error in the ProgramHTMLOutPut:" +exception);
                    // If the markup does not parse, the raw string is added as plain text.
                    actualValueElement.addContent(actualValue);
                }
            }
            else
            {
                actualValueElement.addContent(actualValue);
            }
            field.addContent(actualValueElement);

            if( isComboBoxField(fieldMap) || isListBoxField(fieldMap) || isRadioButtonField(fieldMap)  || isCheckBoxField(fieldMap))
            {
                StringList fieldChoices = getFieldChoices(fieldMap);
                StringList fieldDisplayRanges = getFieldDisplayChoices(fieldMap);
                if(fieldChoices==null)
                    fieldChoices = new StringList();
                // A multi-valued boolean attribute with no choices gets TRUE/FALSE, with localized
                // labels.
                if("true".equalsIgnoreCase(getValue(fieldMap, "isMultiVal"))&& "boolean".equalsIgnoreCase(strAttrType)&&fieldChoices.isEmpty()){
                	fieldChoices.add("TRUE");
                	fieldChoices.add("FALSE");
                	fieldDisplayRanges =  new StringList();
                	fieldDisplayRanges.add(UINavigatorUtil.getI18nString("emxFramework.Range.BooleanAttribute.TRUE", "emxFrameworkStringResource", languageStr));
                	fieldDisplayRanges.add(UINavigatorUtil.getI18nString("emxFramework.Range.BooleanAttribute.FALSE", "emxFrameworkStringResource", languageStr));
                }

                // A current value outside the choices is added so it can still show as selected,
                // unless the field allows manual entry. Its display value is added at the same
                // index to keep both lists aligned.
                if(!fieldChoices.contains(actualValue) && !isFieldManualEditable(fieldMap))
                {
                    if(actualValue != null && !"null".equals(actualValue) && !"".equals(actualValue)){
                        fieldChoices.addElement(actualValue);
                        if(fieldDisplayRanges != null && !"null".equals(fieldDisplayRanges) && !"".equals(fieldDisplayRanges)){
                            fieldDisplayRanges.addElement(displayValue);
                        }
                    }
                }

                // With no display labels, the choice values themselves are used as labels. Both
                // lists are read by the same index below, so their lengths must match.
                if(fieldChoices != null && fieldChoices.size() > 0)
                    if(fieldDisplayRanges == null || fieldDisplayRanges.size() == 0)
                        fieldDisplayRanges = fieldChoices;

                boolean isSelected = true;
                if(!fieldChoices.isEmpty())
                {
                    Element fieldRange = new Element("rangeValues", ns);
                    // A non-empty value outside the choices is only possible here for manually
                    // editable fields. In that case the manual entry option below is marked
                    // selected (!isSelected).
                    if(actualValue != null && !"".equals(actualValue) && !fieldChoices.contains(actualValue)){
                      isSelected = false;
                    }
					fieldRange.setAttribute("isSelected", String.valueOf(isSelected));

					String attrName = getName(fieldMap);
					Element range = new Element("range", ns);
					for (int fci = 0; fci < fieldChoices.size(); fci++)
					{
						String strRangeChoice = (String)fieldChoices.get(fci);
						String strRangeDisplayRanges = (String)fieldDisplayRanges.get(fci);

						range  = new Element("range", ns);

						// A choice is selected when it is in the field's value list, which covers
						// multiple values, or equals the single actual value.
						if (initValueList.contains(strRangeChoice))
							range.setAttribute("selected", "true");
						if (actualValue.equals(strRangeChoice) )
						range.setAttribute("selected", "true");

						Element label  = new Element("label", ns);
						label.addContent(strRangeDisplayRanges);

						Element value  = new Element("value", ns);
						value.addContent(strRangeChoice);

						range.addContent(label);
						range.addContent(value);

						fieldRange.addContent(range);
					}
					field.addContent(fieldRange);
                }

                if (isFieldManualEditable(fieldMap))
                {
                    StringList manualEntryFieldChoices = getManualEntryFieldChoices(fieldMap);
                    if (manualEntryFieldChoices != null && manualEntryFieldChoices.size() > 0)
                    {
                        Element manualEntryRange = new Element("manualEntryRange", ns);
                        manualEntryRange.setAttribute("isSelected", String.valueOf(!isSelected));

                        Element label = new Element("label", ns);
                        label.addContent(((String)manualEntryFieldChoices.get(0)));
                        Element value = new Element("value", ns);
                        // The value is this fixed marker, not a real choice.
                        value.addContent("```manualEntryOptionDisplay```");

                        manualEntryRange.addContent(label);
                        manualEntryRange.addContent(value);

                        field.addContent(manualEntryRange);
                    }
                }
            }else if(isDateField(fieldMap)) {
				String allowKeyableDates = (String)programMap.get("allowKeyableDates");
				boolean bKeyableDates = false;
				// Dates can be typed in when the request allows it or the field is manually
				// editable.
				if ((allowKeyableDates != null && "true".equalsIgnoreCase(allowKeyableDates)) || isFieldManualEditable(fieldMap)) {
					bKeyableDates = true;
				}
				field.setAttribute("canKeyDate", String.valueOf(bKeyableDates));

            	// timeZone must be in programMap as a numeric string. Parsing throws otherwise.
            	double iTimeZone = (new Double((String)programMap.get("timeZone"))).doubleValue();
				String msDisplayStr = "";
				if (displayValue != null && !"".equals(displayValue))
				{
					int appDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
					Locale objLocale=(Locale)programMap.get("localeObj");
					try{
						// The value is formatted first, and the milliseconds are then parsed from
						// that formatted string with the same format. If either step fails, the
						// display stays as it was and msValue stays empty.
						displayValue = eMatrixDateFormat.getFormattedDisplayDateTime(context, displayValue, false, appDateFormat,iTimeZone, objLocale);
                        msDisplayStr = String.valueOf(DateUtil.getMilliseconds(context,displayValue, appDateFormat,iTimeZone, objLocale));
					}catch(Exception ex)
					{
					}
				}


				Element localDateFormat = new Element("locDatefrmt", ns);
				localDateFormat.addContent((String) getValue(programMap,"localDateFormat"));
				field.addContent(localDateFormat);

				Element msValue = new Element("msValue", ns);
				msValue.addContent(msDisplayStr);
				field.addContent(msValue);

        	}else
            {
                if(hasPopupRangeHelper(fieldMap))
				{
					field.addContent(new Element("fieldValueOID", ns));
					// Check and configure type ahead if type ahead is supported by the range helper url
					UISearchUtil.configureTypeAhead(context, fieldMap);
					// Create code for showing range helper. This could be either a popup or show modal dialog
					String rangeURL = getRangeHelperURL(fieldMap);
                    // A range URL that is already a javascript: call is used as it is. Otherwise
                    // it is wrapped in a chooser call.
                    if(!rangeURL.startsWith("javascript:"))
                    {
	                    boolean bShowInitialRes = (rangeURL.indexOf("showInitialResults=false") > -1 ? false : true ); // show initial result by default

	                    // A full search with initial results goes to
	                    // showFullSearchChooserInForm(url&showInitialResults=true, name). Since
	                    // the parameter is appended with '&', the URL must already carry a query
	                    // string.
	                    if( rangeURL.indexOf("emxFullSearch.jsp")>-1 && bShowInitialRes)
	                    {
		                    StringBuffer strf = new StringBuffer();
		                    strf.append("javascript:showFullSearchChooserInForm('");
		                    strf.append(rangeURL);
		                    strf.append("&showInitialResults=true");
		                    strf.append("','");
		                    strf.append(name);
		                    strf.append("')");
		                    rangeURL = strf.toString();
	                    }
	                    else
	                    {

		                    String strPopupWidth = getSetting(fieldMap, "Window Width");
		                    String strPopupHeight = getSetting(fieldMap, "Window Height");
		                    // Missing or "null" window sizes default to 600 by 600.
		                    if(strPopupHeight == null || strPopupHeight.equals("") || strPopupHeight.equals("null"))
		                         strPopupHeight = "600";
		                    if(strPopupWidth == null || strPopupWidth.equals("") || strPopupWidth.equals("null"))
		                         strPopupWidth = "600";
		                    StringBuffer buf = new StringBuffer();
		                    buf.append("javascript:showChooser('");
		                    buf.append(rangeURL);
		                    // This is only reached when showInitialResults=false. A full search
		                    // without submitURL gets the default AEFSearchUtil.jsp.
		                    if(rangeURL.indexOf("emxFullSearch.jsp")>-1 && rangeURL.indexOf("submitURL")==-1){
		                    	buf.append("&submitURL=AEFSearchUtil.jsp");
		                     }

			                    String strPopupSize = getSetting(fieldMap , "Popup Size");
                           // A Popup Size setting sets width and height to "0" and is passed as
                           // the last argument of showChooser(url, width, height, 'true', size).
                           if(strPopupSize!= null && strPopupSize.length() > 0)
                           {
                                strPopupWidth = "0";
                                strPopupHeight = "0";
                           }
			                    buf.append("','");

			                    buf.append(strPopupWidth);

			                    buf.append("','");

			                    buf.append(strPopupHeight);

			                    buf.append("','");
			                    buf.append("true");
			                    buf.append("','");
			                    buf.append(strPopupSize);
			                    buf.append("')");

			                    rangeURL = buf.toString();
						}
                    }

					//return URL
					Element rangeURLElement = new Element("rangeURL", ns);
					rangeURLElement.addContent(rangeURL);
					field.addContent(rangeURLElement);
				}else{
					String strFormatType = getValue(programMap,"format");
					if(strFormatType!= null && strFormatType.equalsIgnoreCase("user")){
						try
						{
							// If the lookup fails, the display keeps the user name as it was.
							displayValue = PersonUtil.getFullName(context, displayValue);
						}
						catch(Exception ex)
						{
						}
					}else
					{
						StringList unitList = new StringList();
						StringList i18nUnitList = new StringList();
						String strModUnits = "";
						String attrName = "";
						if(isUOMField){
							String strFieldName = getName(fieldMap);
                            attrName = getAttrNameFromSelect(strExpression);
                            String isDynAttribute = getValue(fieldMap,"DynamicAttribute");
                            // A dynamic attribute's units field reuses the text before the first
                            // "_" as its prefix. "DA1_x" with attribute A gives "DA1_units_A".
                            // Such names must contain "_", or substring throws.
                            if(strFieldName.startsWith("DA") && "true".equalsIgnoreCase(isDynAttribute))
                            {
                            	String prefix =  strFieldName.substring(0, strFieldName.indexOf("_"));
                            	strModUnits = prefix + "_units_" + attrName;
                            }
                            else
                                    strModUnits = "units_" + strFieldName;
							String strUnits = getValue(fieldMap,"DB Unit");
							AttributeType attrType = new AttributeType(attrName);
							attrType.open(context);
							String defaultVal = attrType.getDefaultValue();
							// A default value like "10 kg" selects its unit part, "kg", in place
							// of DB Unit.
							if(defaultVal != null && !"".equals(defaultVal.trim()) && defaultVal.indexOf(" ")!=-1){
								strUnits = defaultVal.substring(defaultVal.indexOf(" "),defaultVal.length()).trim();
							}
							attrType.close(context);
							// "DB UnitList" must be present for UOM fields. The localized list is
							// read by the same index, so it must stay in the same order.
							unitList = (StringList) fieldMap.get("DB UnitList");
							if(!unitList.isEmpty()){
								i18nUnitList = i18nNow.getDimensionI18NStringList(unitList,languageStr);
								Element rangeValues = new Element("rangeValues", ns);
								field.setAttribute("isUOMAttribute", String.valueOf(isUOMField));
								field.setAttribute("UOMDisplayName",strModUnits);
								rangeValues.setAttribute("sortDirection", "ascending");
								for (int fci=0; fci<unitList.size(); fci++) {
									String strUnit = (String)unitList.get(fci);
									String strUnitI18n = (String)i18nUnitList.get(fci);
									Element range = new Element("range", ns);
									Element label = new Element("label", ns);
									label.addContent(strUnitI18n);
									Element value  = new Element("value", ns);
									value.addContent(strUnit);
									range.addContent(label);
									range.addContent(value);
									if(strUnit.equalsIgnoreCase(strUnits)){
										range.setAttribute("selected", "true");
									}
									rangeValues.addContent(range);
								}
								field.addContent(rangeValues);
							}
						}
					}
				}
            }

			// A table cell the user cannot access stays in the grid but shows blank and is set
			// non-editable. This happens before the settings are exported below, so the exported
			// settings include the change.
			if (isTableField && !hasAccessToFiled(fieldMap)) {
				modifySetting(fieldMap, "Editable", "false");
                 		displayValue = " "; /* blank out the display value */
             		}
            Element displayValueElement = new Element("displayValue", ns);
            displayValueElement.addContent(displayValue);
            field.addContent(displayValueElement);

            
            HashMap settings = getSettings(fieldMap);
            
            if (settings != null) {
                Element settingsRoot = explodeMap("settings", settings, ns);
                field.addContent(settingsRoot);
            }
			// Type Ahead functionality -----------------------------------------------------------------------------------------------
			String typeAheadFlag = "true";
			// If the property cannot be read, type ahead stays enabled. The result is put back
			// into programMap for later use.
			try {
				typeAheadFlag = FrameworkProperties.getProperty(context, "emxFramework.TypeAhead");
			} catch (Exception ex) {}
			programMap.put("typeAheadEnabled", typeAheadFlag);

			String strTALogic = getSetting(fieldMap, "TypeAhead Program");
			String strTAFuncion = getSetting(fieldMap, "TypeAhead Function");
			String strTACount = getSetting(fieldMap, "TypeAhead Character Count");
			if(strTACount == "") {
				try {
					strTACount = FrameworkProperties.getProperty(context, "emxFramework.TypeAhead.RunProgram.CharacterCount");
				} catch (Exception ex) {
					strTACount = "2";
				}
			}

			String fieldNameActual = getName(fieldMap);
			String fieldNameDisplay = fieldNameActual + "Display";
			// The client URL and FieldValueStore are kept in page scope, so all fields on the page
			// share one of each. Errors are ignored, which leaves strURL empty and fvStore null.
			PageContext page = (PageContext)programMap.get("pageContext");
			TypeAheadDisplayTag typeAheadTag = new TypeAheadDisplayTag();
			typeAheadTag.setPageContext(page);
			String strURL = "";
			String formName = (String)programMap.get("formname");
			FieldValueStore fvStore = null;
			try {
				strURL = (String)page.getAttribute("typeAheadURL");
				if (strURL == null || "null".equals(strURL) || "".equals(strURL)) {
					strURL = Framework.getFullClientSideURL((HttpServletRequest)page.getRequest(), (HttpServletResponse)page.getResponse(), "");
					page.setAttribute("typeAheadURL", strURL);
				}

				fvStore = (FieldValueStore)page.getAttribute("typeAheadFVS");
				if (fvStore == null) {
					fvStore = new FieldValueStore(formName);
					page.setAttribute("typeAheadFVS", fvStore);
				}
			} catch (Exception exp) {}

			Element typeAheadRoot = new Element("TypeAhead", ns);
			String sTypeAhead = getSetting(fieldMap, "TypeAhead");
			String rangeURL = getRangeHelperURL(fieldMap);
			// Type ahead is on by default only for fields with no TypeAhead setting and no range
			// helper.
			if((sTypeAhead == null || "null".equals(sTypeAhead) || "".equals(sTypeAhead)) && (rangeURL == null || "".equals(rangeURL))) {
				sTypeAhead = "true";
			}

			// Type ahead is shown for editable text boxes, manual-entry fields with a range
			// helper, and manually editable dates. It also needs both the global flag and the
			// field setting to be "true".
			if(((((isTextBoxField(fieldMap) && isFieldEditable(fieldMap)) || (isFieldManualEditable(fieldMap) && rangeURL != null && rangeURL.length() > 0)) || (isDateField(fieldMap) && isFieldManualEditable(fieldMap)))) && "true".equalsIgnoreCase(typeAheadFlag) && "true".equalsIgnoreCase(sTypeAhead)) {
				String sTaValidate = getSetting(fieldMap, "Type Ahead Validate");
				// Any value other than "false" counts as "true".
				if(!"false".equalsIgnoreCase(sTaValidate)) {
					sTaValidate = "true";
				} else {
					sTaValidate = sTaValidate.toLowerCase();
				}
				String selectionType = "single";
				// Multiple selection is taken from the range URL's parameters.
				if(!UIUtil.isNullOrEmpty(rangeURL) && (rangeURL.indexOf("selection=multiple") > -1 || rangeURL.indexOf("SelectType=multiselect") > -1)) { 
					selectionType = "multiple";
				}
				boolean shouldUseRangeValue = false;			
				String str = "";
				// With a range helper, the visible input is named <name>Display and the hidden one
				// keeps the field name.
				if(rangeURL!=null && rangeURL.length()>0){
					str = typeAheadTag.generateTypeAheadEdit(context, formName.trim(), fieldNameActual, fieldNameDisplay, fieldNameActual, strTACount, strURL, strTALogic, strTAFuncion, isDateField(fieldMap), fvStore, timeStamp, uiType, sTaValidate, selectionType, rangeURL);
				}else{
					str = typeAheadTag.generateTypeAheadEdit(context, formName.trim(), fieldNameActual, fieldNameActual, fieldNameActual, strTACount, strURL, strTALogic, strTAFuncion, isDateField(fieldMap), fvStore, timeStamp, uiType, sTaValidate, selectionType,"");
				}
				Element objAvChild = null;
	            try{
	                SAXBuilder docBuilder = new SAXBuilder();
	                // The markup is parsed the same way as the HTML output value above. If it does
	                // not parse, it is added as plain text.
	                StringReader sr = new StringReader("<span>" + str + "</span>");
	                Document doc      = docBuilder.build(sr);
	                objAvChild = doc.getRootElement();
	                List objAvChildren = objAvChild.getContent();
	                if (objAvChildren.size() > 0)
					{
						for (Iterator iterator = objAvChildren.iterator(); iterator.hasNext();)
	                    {
	                        Object o = iterator.next();
	                        iterator.remove();
	                        try{
                                Element e = (Element)o;
                                typeAheadRoot.addContent(e);
	                        }catch (Exception ex)
	                        {
	                                Text t = (Text)o;
	                                typeAheadRoot.addContent(t);
	                        }
	                    }
					} else
					{
						typeAheadRoot.addContent((Element) objAvChild.clone());
					}
	            }catch(Exception exception) {
	            	typeAheadRoot.addContent(str);
	            }
	            field.addContent(typeAheadRoot);
	        }
			// TA code end ------------------------------------------------------------------------------------------------------------
			fields.addContent(field);
       }//End for
       Element	  maxCreateGroup 	= new Element("MaxGroupFields",  ns);
       
       // The exported colspan counts label and value cells for each group field. With
       // intmaxColumnCount 3 it gives (4 - 1) * 2 + 1 = 7.
       if(intmaxColumnCount > intMaxCreateGroupFields)
    	   intMaxCreateGroupFields = intmaxColumnCount + 1;
       int colspan = (intMaxCreateGroupFields -1) * 2 + 1;
	   maxCreateGroup.addContent(colspan + "");
       root.addContent(fields);
       root.addContent(maxCreateGroup);
       // The count is reset so the next call on this instance starts again from one group field.
       intMaxCreateGroupFields = 1; //reset the count back to default
    }

}
