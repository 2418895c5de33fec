/*
 * Builds a side-by-side comparison of several business objects and a delimited-text export of that
 * comparison. setObjectIDS stores the object IDs and fetches their basic details, setBaseObjectID
 * picks the reference object and lists its attribute names in sorted order, and
 * setSelectedAttributes fixes the columns. getCompareReport then reads those columns for every
 * object, puts the base object first, and marks the cells of each later row that differ from the
 * first row. exportReport reads the selectedAttributes and userExportReport fields left by those
 * calls, so both must have run first. All state lives in instance fields, so an instance holds one
 * comparison at a time.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

public class ObjectCompare {
	/**
	 * Starts empty. getCompareReport puts this ID first in the list of rows it queries.
	 */
	private String baseObjectID = "";

	/**
	 * One ID per value passed to setObjectIDS, with pipe-separated values already reduced to a
	 * single ID.
	 */
	private String objectID[];

	/**
	 * Slot 0 holds baseAttributesSize as a string, slots 1–3 hold name, type and revision, then
	 * come the base selectables, then attribute names. Base {"current","owner"} with selected
	 * {"Weight"} gives ["6","name","type","revision","current","owner","Weight"].
	 */
	private String selectedAttributes[];

	private MapList attrList;

	/**
	 * Entries with an index below this are used as plain selectables, while entries at or above it
	 * are attribute names that get wrapped as attribute[...].
	 */
	private int baseAttributesSize = 0;

	/**
	 * Alternates per object: a map of display values, then a map of cell style classes under the
	 * same keys.
	 */
	private MapList compareReport;

	/**
	 * Holds only the display-value maps, one per object in row order, and exportReport reads them.
	 */
	private MapList userExportReport;

	private StringBuffer exportReport;

	private MapList objectMapList;
	
	/**
	 * Maps an attribute[X] selectable to one or two unit selectables: the input value and, when
	 * the user has a preferred unit, the value converted to that unit.
	 */
	private HashMap unitSelectables;
	
	/**
	 * When true, exportReport writes one line per column with one field per object; otherwise it
	 * writes one line per object.
	 */
	public boolean pivot = false;
	
	/**
	 * Returns true only if every object in objectID reports both read and show access as "TRUE". A
	 * failure in the lookup yields false.
	 */
	public boolean isObjectsComparable( Context context)
	{
		boolean flag = true;
		
		String objectId[] = objectID;
		
		StringList selectList = new StringList(2);
		selectList.addElement("current.access[read]");
		selectList.addElement("current.access[show]");
		MapList objectList = null;
		try
		{
			objectList = DomainObject.getInfo(context, objectId, selectList );
		} catch(Exception e)
		{
			// The exception is swallowed, so a lookup failure simply counts as not comparable.
			flag = false;
		}
		
		if(flag)
		{
			for(int i = 0; i< objectList.size() ; i++ )
			{
				Map objectMap = (Map) objectList.get(i);
				String haveRead = (String)objectMap.get("current.access[read]");
				String haveShow = (String)objectMap.get("current.access[show]");
				// A missing access value is null and fails this case-insensitive check.
				if(!("TRUE".equalsIgnoreCase(haveRead) && "TRUE".equalsIgnoreCase(haveShow)))
				{
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	public void setObjectIDS(Context context, String[] objectId)
			throws FrameworkException {
		objectID = new String[objectId.length];
		StringList busSelect = null;
		String strParam = "";

		for (int i = 0; i < objectId.length; i++) {
			String strId = null;
			// A value with three pipe-separated parts yields its first part, and any other
			// pipe-separated value yields its second part. For example "a|b|c" gives "a" and "x|y"
			// gives "y".
			if (objectId[i].indexOf("|") != -1) {
				StringList slParam = FrameworkUtil.split(objectId[i], "|");
				if (slParam.size() == 3) {
					strId = (String) slParam.get(0);
				} else {
					strId = (String) slParam.get(1);
				}
			} else {
				strId = objectId[i];
			}
			objectID[i] = strId;
		}

		busSelect = new StringList();
		busSelect.addElement("id");
		busSelect.addElement("name");
		busSelect.addElement("type");
		busSelect.addElement("revision");
		busSelect.addElement("description");
		// Fetched once here; getObjectsDetails returns this list without querying again.
		objectMapList = DomainObject.getInfo(context, objectID, busSelect);
	}

	public MapList getObjectsDetails() throws FrameworkException {
		return objectMapList;
	}

	public void setBaseObjectID(Context context, String baseObjectID)
			throws Exception {
		// Replaced on each call, so names from an earlier base object do not remain.
		attrList = new MapList();
		this.baseObjectID = baseObjectID;

		DomainObject obj = DomainObject.newInstance(context);
		obj.setId(this.baseObjectID);
		obj.open(context);
		Map attrMap = obj.getAttributeMap(context);

		// sort attributes by name
		TreeSet attrNameSet = new TreeSet(attrMap.keySet());
		Iterator iter = attrNameSet.iterator();

		Map attrNameMap = null;
		while (iter.hasNext()) {
			attrNameMap = new HashMap();
			// Each name becomes its own map under "attrName", added in the TreeSet's
			// case-sensitive natural order.
			attrNameMap.put("attrName", iter.next());
			attrList.add(attrNameMap);
		}
	}

	public String getBaseObjectID() throws FrameworkException {
		return baseObjectID;
	}

	public MapList getAttrList() throws FrameworkException {
		return attrList;
	}

	public void setSelectedAttributes(Context context,
			String[] selAttributes, String[] baseAttributes)
			throws FrameworkException {
		exportReport = null;

		// The 4 reserves slot 0 for the count plus slots 1–3 for name, type and revision.
		baseAttributesSize = 4 + baseAttributes.length;
		selectedAttributes = new String[baseAttributesSize
				+ selAttributes.length];
		// Readers of this array start at index 1 so they skip this count.
		selectedAttributes[0] = "" + baseAttributesSize;

		selectedAttributes[1] = "name";
		selectedAttributes[2] = "type";
		selectedAttributes[3] = "revision";

		for (int i = 0; i < baseAttributes.length; i++) {
			selectedAttributes[i + 4] = baseAttributes[i];
		}

		for (int j = 0; j < selAttributes.length; j++) {
			selectedAttributes[baseAttributesSize + j] = selAttributes[j];
		}
	}

	public String[] getselectedAttributes() throws FrameworkException {
		return selectedAttributes;
	}

	public MapList getCompareReport(Context context, String strTimeZone) throws FrameworkException {
		// Passes a null language to the overload.
		return getCompareReport(context,strTimeZone, null);
	}
	/**
	 * Queries every object for the selected columns plus id and policy, then formats each value
	 * for display and assigns a style class to every cell. The result alternates value maps and
	 * class maps; userExportReport receives only the value maps.
	 */
	public MapList getCompareReport(Context context, String strTimeZone, String language)
			throws FrameworkException {
		
		compareReport = new MapList();
		userExportReport = new MapList();
		unitSelectables = new HashMap();
		HashMap dataTypesEscapeHTML = new HashMap();
		// Marks originated and modified as timestamps so their values get date formatting below.
		dataTypesEscapeHTML.put("originated", "timestamp");
		dataTypesEscapeHTML.put("modified", "timestamp");

		Map redLinesMap = null;

		try {
			// The base ID goes first, followed by objectID with only the first occurrence of the
			// base removed. For objectID [A,B,C] and base B the result is [B,A,C].
			String objList[] = new String[objectID.length];

			objList[0] = baseObjectID;
			int kk = 1, i = 0;

			for (int k = 0; k < objectID.length; k++) {
				// to remove double entry for the baseobjectid in the final
				// report
				if (baseObjectID.equals(objectID[k])) {
					if (i > 0) {
						objList[kk] = objectID[k];
						kk++;
					}
					i++;
				} else {
					objList[kk] = objectID[k];
					kk++;
				}
			}

			Iterator iter1 = null;
			HashMap strRowMap = null;

			StringList attrListSelect = new StringList();
			StringList selList = new StringList();
			String dataType = null;
			
			if(null != selectedAttributes)
			{
				// Indices below baseAttributesSize are used as plain selects. Later indices become
				// attribute[...] selects and also record unit selects and the attribute's data
				// type.
				for (int i1 = 1; i1 < selectedAttributes.length; i1++) {
					if (i1 < baseAttributesSize) {
						attrListSelect.addElement(selectedAttributes[i1]);
					}
	
					if (i1 >= baseAttributesSize) {
						String selectable = "attribute[" + selectedAttributes[i1] + "]";						
						ArrayList selectableList = new ArrayList();
						attrListSelect.addElement(selectable);
						
						// The unit selectables go into selList only, not attrListSelect, so they
						// are fetched but are not shown as columns themselves.
						if (UOMUtil.isAssociatedWithDimension(context, selectedAttributes[i1])) {
							String userSellecetedUom = PersonUtil.getUnitOfMeasure(context);
							String selectOnValue = "attribute["+ selectedAttributes[i1]+ "].inputvalue.tostring";
							selectableList.add(selectOnValue);
							selList.addElement(selectOnValue);
			                // No converted-unit select is added when the preference is null, empty
			                // or "As Entered".
			                if( null != userSellecetedUom && !"As Entered".equalsIgnoreCase(userSellecetedUom) && !"".equals(userSellecetedUom)){
			                    String uomSelect = "attribute["+ selectedAttributes[i1]+ "].inputvalue.systemvalue["+ userSellecetedUom.toLowerCase().trim() +"].tostring";
			                    selectableList.add(uomSelect);
			                    selList.addElement(uomSelect);
			                }
			                unitSelectables.put(selectable, selectableList);
			            }
						
						AttributeType attrType = new AttributeType(selectedAttributes[i1]);
						dataType = attrType.getDataType(context);
						// The recorded data type decides HTML escaping and timestamp formatting
						// later.
						dataTypesEscapeHTML.put( selectable,dataType);
					}
				}
			}

			// Both id and policy become the last displayed columns; exportReport needs policy to
			// translate the current state.
			attrListSelect.addElement("id");
			attrListSelect.addElement("policy");
			// The display columns come first, followed by the unit selectables.
			selList.addAll(0,attrListSelect);

			MapList redLinesList = DomainObject
					.getInfo(context, objList, selList);

			Iterator itr = redLinesList.iterator();

			boolean firstTimeFlag = true;
			Map pRedLinesMap = null;
			Map cRedLinesMap = null;
			String fieldName = "";
			String cellClass;
			int i2 = 0;
			String keyListNameValueCompare = "";
			String keyListTempValue = "";
			boolean escapeHtml = false;
			String tempAttr = "";
			
			// A non-numeric or null time zone throws here and is rethrown as FrameworkException
			// below.
			double dblTimeZone = new Double(strTimeZone).doubleValue();
			
			while (itr.hasNext()) {
				redLinesMap = (HashMap) itr.next();
				iter1 = attrListSelect.iterator();

				// display values of the row
				cRedLinesMap = new HashMap();
				// cell style classes of the row
				strRowMap = new HashMap();
				i2 = 0;
				keyListNameValueCompare = "";
				keyListTempValue = "";
				// The first row returned is kept as the reference that every later row is compared
				// against.
				if (firstTimeFlag == true) {
					pRedLinesMap = redLinesMap;
				}

				while (iter1.hasNext()) {
					boolean changedFlag = false;
					fieldName = (String) iter1.next();
					keyListNameValueCompare = fieldName;
					keyListTempValue = fieldName;
					String cValue = (String)redLinesMap.get(fieldName);
					String pValue = (String)pRedLinesMap.get(fieldName);

					// The comparison uses the raw strings, before any formatting or unit
					// substitution.
					if (!cValue.equals(pValue)) {
						changedFlag = true;
					}

					// display difference only after 3 columns of comparison.
					if (firstTimeFlag == true) {
						cellClass = "listCellArchetype";
					} else if (changedFlag == true && i2 > 2) {
						cellClass = "listCellDiff";
					} else {
						cellClass = "listCell";
					}
					i2++;

					String dataTypeLocal = (String) dataTypesEscapeHTML
							.get(keyListNameValueCompare);
					boolean escapeHTML = false;
					// Escaping applies to description when it has no recorded type, and to string
					// attributes without a choice range. If reading the attribute type fails,
					// escaping is turned off.
					if (dataTypeLocal == null
							&& "description".equals(keyListNameValueCompare)) {
						escapeHTML = true;
					} else if (dataTypeLocal != null) {
						try
                        {
						AttributeType attrType = new AttributeType(
								keyListNameValueCompare);

						if ("string".equals(dataTypeLocal)) {
							if (attrType.getChoices() == null) {
								escapeHTML = true;
							}
						}
						}
                        catch (Exception exp)
                        {
                            escapeHTML = false;
                        }
					}

					String val = cValue;
					// Embedded URLs are formatted unless the emxFramework.DynamicURLEnabled
					// property is exactly "false".
					if (escapeHTML
							&& !"false"
									.equals(FrameworkProperties
											.getProperty(context,
													"emxFramework.DynamicURLEnabled"))) {
						cValue = UINavigatorUtil.formatEmbeddedURL(context,val, false, language);
					}
					
					if(dataTypeLocal!=null && dataTypeLocal.equals("timestamp"))
					{
							// date time in the context user's format
							if( !cValue.equals("") && !cValue.equals("originated") && !cValue.equals("modified") ){
								cValue =  eMatrixDateFormat.getFormattedDisplayDateTime(cValue, dblTimeZone, context.getLocale());
							}
					}
					// Stored under the same key as the value so that the value map and class map
					// of a row line up.
					strRowMap.put(keyListNameValueCompare, cellClass);
					
					// For attributes with a dimension, the shown value becomes the input-value
					// result passed through convertToI18nUnitName, followed in parentheses by the
					// converted-value result when that select exists and returned non-null, for
					// example "v1 (v2)".
					if( UOMUtil.isAssociatedWithDimension(context, UOMUtil.getAttrNameFromSelect(keyListNameValueCompare))) {					    				        
				        String unit1Key = "";
				        String unit2Key = "";
				        
				        ArrayList unitList =(ArrayList) unitSelectables.get(keyListNameValueCompare);				        
				        Iterator unitListItr  =unitList.iterator();
				        unit1Key = (String) unitListItr.next();
				        String unit1 = "";
						unit1 = UOMUtil.convertToI18nUnitName((String) redLinesMap.get(unit1Key),language);
						if(unitListItr.hasNext()){
				            unit2Key = (String) unitListItr.next();
				            if(null != unit2Key && !"".equals(unit2Key)){
				            	String strtemp2 = (String) redLinesMap.get(unit2Key);
				                if(strtemp2 != null){
				                    unit2Key = UOMUtil.convertToI18nUnitName(strtemp2,language);
				                }else
				                    unit2Key = "";
				            }
				        }
				        if("".equals(unit2Key))
				            cValue = unit1;
				        else
				        	cValue = unit1 + " (" + unit2Key + ")";
					}
					
					
					cRedLinesMap.put(keyListNameValueCompare, cValue);
				}

				// After the first row, the reference map is no longer replaced.
				firstTimeFlag = false;
				// The same map object goes into both lists. In compareReport, row n's values sit
				// at index 2n and its classes at index 2n+1.
				compareReport.add(cRedLinesMap);
				userExportReport.add(cRedLinesMap);
				compareReport.add(strRowMap);

			}

		} catch (Exception e) {
			// Only the text of the original exception is kept.
			throw new FrameworkException(e.toString());
		}

		return compareReport;
	}


	/**
	 * Writes a heading line and a blank line, then a line of column labels, then the data lines.
	 * Each value is quoted with inner quotes doubled, and every field, including the last, is
	 * followed by the separator. The values come from userExportReport, so they are already
	 * formatted by getCompareReport.
	 */
	public StringBuffer exportReport(Context context) throws Exception {
		HashMap redLinesMap = null;
		
		exportReport = new StringBuffer();
		StringBuffer heading = new StringBuffer();
		StringBuffer attributes = new StringBuffer();
		StringBuffer values = new StringBuffer();
		String fieldValue = "";
		String fieldName = "";
		String attrNamei18n = "";
		String attrValuei18n = "";
		String language = context.getSession().getLanguage();
		
		String fieldSeparator = PersonUtil.getFieldSeparator(context);
		String recordSeparator = PersonUtil.getRecordSeparator(context);
		String exportFormat = PersonUtil.getExportFormat(context);
		
		// A missing, blank or "New Line" record separator becomes CRLF.
		if (recordSeparator == null || recordSeparator.trim().length() == 0
				|| recordSeparator.equalsIgnoreCase("New Line")) {
			recordSeparator = "\r\n";
		}
		
		// The preferred separator applies only for the "Text" format; Pipe, Comma and Tab are
		// mapped to characters and any other value is kept as given. All other formats use a
		// comma.
		if (fieldSeparator != null && exportFormat.equals("Text")) {
			if (fieldSeparator.equalsIgnoreCase("Pipe")) {
				fieldSeparator = "|";
			} else if (fieldSeparator.equalsIgnoreCase("Comma")) {
				fieldSeparator = ",";
			} else if (fieldSeparator.equalsIgnoreCase("Tab")) {
				fieldSeparator = "\t";
			}
		} else {
			fieldSeparator = ","; // default field separator used is comma
		}

		i18nNow loc = new i18nNow();
		
		heading.append(loc.GetString("emxFrameworkStringResource", context.getSession()
                .getLanguage(), "emxFramework.ObjectCompare.PrinterFriendlyHeading"));

		heading.append(recordSeparator);
		heading.append(recordSeparator);
		
		Vector columnNames = new Vector();
		// Skips slot 0, which holds the count rather than a column.
		for (int i = 1; i < selectedAttributes.length; i++) {
			columnNames.addElement(selectedAttributes[i]);
		}
		
		Iterator selListIterator = columnNames.iterator();
		Iterator redLinesListIterator = userExportReport.iterator();
		
		// In pivot mode the outer loop walks columns and the inner loop walks objects, and the
		// label line stays empty because each line starts with its own label instead.
		if(pivot) {
			redLinesListIterator = columnNames.iterator();
		} else {
			for (int i = 1; i < selectedAttributes.length; i++) {
				fieldValue = selectedAttributes[i];
				// Base columns are labelled from resource keys
				// "emxFramework.ObjectCompare.<name>"; attribute columns use the attribute's admin
				// translation.
				if (i < baseAttributesSize) {
					fieldValue=  ("emxFramework.ObjectCompare." + fieldValue);
					attributes.append(loc.GetString("emxFrameworkStringResource",  context.getSession()
                            .getLanguage(), fieldValue)+ fieldSeparator);
				} else {
					attributes.append(i18nNow.getAdminI18NString("Attribute", selectedAttributes[i],
									 context.getSession().getLanguage())
									+ fieldSeparator);
				}
			}
		}
		
		attributes.append(recordSeparator);
		// Tracks the 1-based column position so it lines up with the selectedAttributes index for
		// comparing against baseAttributesSize. It is reset for each object in normal mode and
		// counts up across lines in pivot mode.
		int i = 0;
		while (redLinesListIterator.hasNext()) {
			selListIterator = columnNames.iterator();
			if(pivot){
				selListIterator = userExportReport.iterator();
				fieldValue = (String) redLinesListIterator.next();
				i++;
				if(i < baseAttributesSize){
					values.append(loc.GetString("emxFrameworkStringResource",  context.getSession()
                            .getLanguage(), "emxFramework.ObjectCompare." + fieldValue)+ fieldSeparator);
				} else {
					values.append(i18nNow.getAdminI18NString("Attribute", fieldValue, context.getSession().getLanguage()) + fieldSeparator);
				}
								
				if (i >= baseAttributesSize) {
					fieldName = fieldValue;
					// The attribute[...] form matches the keys of the value maps, while fieldName
					// keeps the bare name for the AttributeType lookup.
					fieldValue = "attribute[" + fieldValue + "]";
				}
			}else { 
				i=0;
				redLinesMap = (HashMap) redLinesListIterator.next();
			}
			while (selListIterator.hasNext()) {
				if(pivot){
					redLinesMap = (HashMap) selListIterator.next();
				} else {
					i++;
					fieldValue = (String) selListIterator.next();
					fieldName = fieldValue;
					if (i >= baseAttributesSize) {
						fieldValue = "attribute[" + fieldValue + "]";
					}
				}
				
				
				String fieldValue1=(String) redLinesMap.get(fieldValue);
				
				// Need to get I18N name for all data
				
				language = context.getSession().getLanguage();
				// Boolean attributes use the BooleanAttribute range translation, values within the
				// attribute's choices use its range translation, and a value equal to a non-blank
				// default uses the default-value translation. Any other value is kept as is.
				if (fieldValue.startsWith("attribute[")) {
					AttributeType attr = new AttributeType(fieldName);
					attr.open(context);
					StringList attrRanges = attr.getChoices();
					String dataType = attr.getDataType();
					String attrDefaultValue = attr.getDefaultValue();
					attr.close(context);
					
					if ("boolean".equals(dataType)) {
						attrValuei18n = i18nNow.getRangeI18NString("BooleanAttribute",
								fieldValue1, language);
					} else if(attrRanges != null && attrRanges.contains(fieldValue1)) {
						attrValuei18n = i18nNow.getRangeI18NString(fieldName,
								fieldValue1, language);
					} else if(attrDefaultValue != null && !"".equals(attrDefaultValue.trim()) && attrDefaultValue.equals(fieldValue1)){
						attrValuei18n = i18nNow.getDefaultAttributeValueI18NString(fieldName, language);
					} else {				
						attrValuei18n = fieldValue1;
					}
				} else if (fieldValue.equals("type")) {
					attrValuei18n = i18nNow.getAdminI18NString("Type",
									fieldValue1, language);
				} else if (fieldValue.equals("current")) {
					attrValuei18n = i18nNow.getStateI18NString((String)redLinesMap.get("policy"),
							fieldValue1, language);
				} else {
					attrValuei18n = fieldValue1;
				}
						
				// Doubles each quote before wrapping, so 12" pipe is written as "12"" pipe".
				attrValuei18n = FrameworkUtil.findAndReplace(attrValuei18n, "\"", "\"\"");
				values.append("\"" + attrValuei18n + "\"");
				
				values.append(fieldSeparator);
			}
			values.append(recordSeparator);
		}
		// The result is also kept in the exportReport field.
		exportReport.append(heading.toString());
		exportReport.append(attributes.toString());
		exportReport.append(values.toString());

		return exportReport;
	}
}
