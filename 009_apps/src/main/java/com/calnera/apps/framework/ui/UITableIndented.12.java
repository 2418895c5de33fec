package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Writes an indented table as CSV text. Every data row starts with a Level cell holding the row's
 * level plus one, so root rows show 1.
 */
public class UITableIndented extends UITableCustom {

/**
 * This method generates CSV Data for the Indented Tables
 *  @param : Context context
 *  @param : String tableName - Name of the table used
 *  @param : String selectedIDs - "|" separated list of the selected table rows
 *  @param : String reportFormat - for example: CSV or HTML
 *  @param : int[] uniqueParentList represents the row positions at which parent label rows need to be added
 *  @param : String[] labelIdArr is the array of id-names of the unique parent list rows
 *  @param : boolean printTotal - whether the parent label rows are added
 *  @return : String consisting the data for the CSV Report
 *  @throws : Exception
 */
public String getCSVData(Context context, String tableName, String selectedIDs ,String reportFormat,int[] uniqueParentList,String[] labelIdArr, boolean printTotal) throws Exception {


		// The caller must pass uniqueParentList in ascending order and give labelIdArr two
		// entries, name then id, for each of its positions.
		HashMap tableData = getTableData(tableName);
		TreeMap indexedMap = (TreeMap)tableData.get("IndexedObjectList");
		HashMap requestValuesMap = getRequestMap(tableData);
		// Both keys are set to CSV whatever reportFormat is, but reportFormat still decides which
		// columns have a matching Display Mode.
		requestValuesMap.put("exportFormat", "CSV");
		requestValuesMap.put("reportFormat", "CSV");
		String isIndentedView      = (String)getValue( (Map) requestValuesMap, "isIndentedView");
		String languageStr        = (String)getValue( (Map) requestValuesMap, "languageStr");

		String passedNoAccessValue = "";
		Locale p_locale = context.getSession().getLocale();
		// The no-access text follows the session locale, while root labels and unit names use
		// languageStr.
		passedNoAccessValue  = EnoviaResourceBundle.getProperty(context,(String)"emxFrameworkStringResource", p_locale, (String)"emxFramework.Access.NoAccess");
		HashMap controlMap = getControlMap(tableData);
		// Gets the latest Objectlist corresponding to this table
		MapList localObjectList = (MapList) tableData.get("ObjectList");
		String strTimeZone = (String)getValue( (Map) requestValuesMap, "timeZone");
		int posCount= 0;
		int ndx=0;
		// consists of list of filtered objects
		MapList totalList = new MapList();

		// StringTokenizer skips empty tokens, so "a||b" selects two rows. Rows come out in the
		// order of the ids given.
		StringTokenizer st1 = new StringTokenizer(selectedIDs,"|");

		while(st1.hasMoreTokens())
		{
		    totalList.add((Map) indexedMap.get(st1.nextToken()));
		}


		// With no selected ids the whole current object list is exported.
		if (totalList == null || totalList.size() == 0) {
			totalList = localObjectList;
		}
		MapList columns = getColumns(tableData);
		HashMap columnValuesMap = null;
		RelationshipWithSelectList relWithSelList = null;
		BusinessObjectWithSelectList objWithSelList = null;
		int rowNum = 0;
		Vector allArr[] = null;
		Vector tempVector[] = null;
			// When the object list is empty, the column value lists stay null and no row reads
			// them.
			if (localObjectList != null && localObjectList.size() > 0) {
				columnValuesMap = getColumnValuesMap(context, columns,
						totalList,tableData,true);
			}
		String freezePaneColumn = "" ;


		// user tables take the freeze pane column from the customFreezePane value
		boolean isUserTable         = ((Boolean)requestValuesMap.get("userTable")) .booleanValue();

		if(!isUserTable){

		    freezePaneColumn = getValue( (Map) requestValuesMap, "freezePane");
	}
		else
		{
		    freezePaneColumn = getValue( (Map) requestValuesMap, "customFreezePane");

		}
		HashMap nameColumn = null;
		// The name column is the freeze pane column when one is set. Otherwise it is the first
		// column, which needs at least one column.
		if((freezePaneColumn != null) &&  freezePaneColumn.length() >0)
		{
		    nameColumn =     getColumn(context,columns,freezePaneColumn);
		}
		else
		{
		    // set the first column as the name column .
		    nameColumn =   (HashMap)columns.get(0);
		}

		if (columnValuesMap != null) {
			objWithSelList = (BusinessObjectWithSelectList) columnValuesMap
					.get("Businessobject");
			relWithSelList = (RelationshipWithSelectList) columnValuesMap
					.get("Relationship");
			allArr = (Vector[]) columnValuesMap.get("Program");
			tempVector = (Vector[]) columnValuesMap.get("Image");
		}

       //  Variables for main

		StringBuffer writeStringBuff = new StringBuffer();
		StringBuffer tempStringBuff = new StringBuffer(120);
		StringBuffer strLevelBuffer = new StringBuffer(120);
		StringList slSharedValues = new StringList();
		String pageHeadingString	= (String) controlMap.get("PageHeader");
		String sSubHeading	= (String) controlMap.get("subHeader");

		// The output starts with the page heading, then an optional sub-heading line, a group
		// header row and a column header row.
		writeStringBuff.append(escapeForCSVExport(pageHeadingString));
		if(!UIUtil.isNullOrEmpty(sSubHeading)){
			writeStringBuff.append("\n");
			writeStringBuff.append(escapeForCSVExport(sSubHeading));
		}
		writeStringBuff.append("\n");
		// This blank cell sits above the Level column so the group headers line up with the
		// columns below.
		writeStringBuff.append(" "); // this will be used for display the group header
		writeStringBuff.append(",");
		//gets the size of columns that are to displayed on the web page
		int colSize = columns.size();

		// forms the headers for the each of the columns that are displayed
		for (int k = 0; k < colSize; k++) {
			HashMap tempMap = (HashMap) columns.get(k);
			String columnGroupHeader = (String) ((HashMap)tempMap.get("settings")).get("Group Header");
			String displayMode = getSetting(tempMap, "Display Mode");
			String export = getSetting(tempMap, "Export");
			String columnType = getSetting(tempMap, "Column Type");

	        if(UIUtil.isNullOrEmpty(displayMode))
	        {
	        	displayMode="both";
	        }
	        // programHTMLOutput columns are left out unless Export is set explicitly.
	        if("programHTMLOutput".equalsIgnoreCase(columnType) && UIUtil.isNullOrEmpty(export) )
        	{
        		export = "false";
        	}
			// This filter is repeated for the column headers and for the data cells, and the three
			// copies must keep the same rules so every row has the same number of cells.
			if ((!"false".equalsIgnoreCase(export)) && !"icon".equals(columnType))
			{
				if(
					("both".equalsIgnoreCase(displayMode)) ||
					(displayMode.equalsIgnoreCase(reportFormat))
					)
			  	{
					if ("separator".equals(columnType) || "Image".equals(columnType) || "File".equals(columnType))
			  		{
						continue;
			  		}
					if (UIUtil.isNullOrEmpty(columnGroupHeader)) {
						columnGroupHeader = " ";
					}
					writeStringBuff.append(columnGroupHeader);
					writeStringBuff.append(",");
				}
			}
		}
		writeStringBuff.append("\n");

		for (int k = 0; k < colSize; k++) { // to display the column headings
			if(k==0)
			{
				writeStringBuff.append(escapeForCSVExport("Level"));
				writeStringBuff.append(",");
			}
			HashMap tempMap = (HashMap) columns.get(k);
			String export = getSetting(tempMap, "Export");
			String columnType = getSetting(tempMap, "Column Type");
			String displayMode = getSetting(tempMap, "Display Mode");
	        if(UIUtil.isNullOrEmpty(displayMode))
	        {
	        	displayMode="both";
	        }

	        if("programHTMLOutput".equalsIgnoreCase(columnType) && UIUtil.isNullOrEmpty(export) )
        	{
        		export = "false";
        	}
			if ((!"false".equalsIgnoreCase(export)) && !"icon".equals(columnType))
			{
				if(
					("both".equalsIgnoreCase(displayMode)) ||
					(displayMode.equalsIgnoreCase(reportFormat))
					)
				{
					if ("separator".equals(columnType) || "Image".equals(columnType) || "File".equals(columnType))
			  		{
						continue;
			  		}
						String sHeader = getLabel(tempMap);
						String alt = getAlt(tempMap);
						if (!UIUtil.isNullOrEmpty(alt)) {
							sHeader = alt;
						} else if (sHeader.indexOf("img") != -1
								&& sHeader.indexOf("src") != -1) {
							sHeader = getName(tempMap);
						}

					if ("&nbsp;".equals(sHeader) ) {
						continue;
					}
					// remember the position of the Name column for the parent label rows
					if(printTotal && sHeader.equalsIgnoreCase("Name"))
					{
						// The +1 counts the leading Level column. If no header is "Name", posCount
						// stays 0 and the parent label goes in the first cell.
						posCount = k + 1;
					}
					writeStringBuff.append(escapeForCSVExport(sHeader));
					writeStringBuff.append(",");
		        }
			}
	    }
		writeStringBuff.append("\n");
		int selectIndex = 0;
		Map objMap = null;
		int len =0;
		// loop for all the rows that are selected
		if(printTotal){
			// The loop counts output rows, covering data rows and parent label rows together.
			len = totalList.size() + uniqueParentList.length;
		}
		else{
			len = totalList.size();
		}
		// index into the program column values, advanced only for readable rows
		int programRowIndex = 0;
		int ni = 0;
		int ki = 0;
		for (int m = 0; m < len; m++) {

			// m is the output row number. A label row is written when m equals the next entry of
			// uniqueParentList. ki moves only on label rows, so entries past the end are never
			// reached.
			if(!printTotal || ki >= uniqueParentList.length || m != uniqueParentList[ki])
			{
			//printTotal var is to indicate that addition rows are required or not .

			objMap = (Map) totalList.get(selectIndex);
			// level must hold an integer, or parseInt throws.
			int level = Integer.parseInt(getValue( (Map) objMap, "level"));
			String objReadAccessFlag = (objMap.get("objReadAccess") != null) ? (String) objMap.get("objReadAccess") : "TRUE";
			boolean readAccess = false;
			// A missing or empty flag counts as readable, and any other value but "TRUE" means no
			// access.
			if ("TRUE".equals(objReadAccessFlag) || "".equals(objReadAccessFlag)) {
				readAccess = true;
			}
			writeStringBuff.append(level+1);
			writeStringBuff.append(",");

			// forms rows with the value in the each of the columns
			for (int j = 0; j < colSize; j++) {
				boolean	nameColumnFlag = false;
				HashMap columnMap = (HashMap) columns.get(j);

				// Matched by map equality, so a column with identical settings would also count as
				// the name column.
				if(columnMap.equals(nameColumn)){
				    nameColumnFlag = true;
				}
				  // If the column details are not being exported to the fields
			    // below the colon are not formed.


				boolean isTnR = false;
				// Getting settings from the columns map
				String timeZone = strTimeZone;
				String export = getSetting(columnMap, "Export");
				String displayMode = getSetting(columnMap, "Display Mode");
				boolean isNF = "true".equalsIgnoreCase(getSetting(columnMap, "isNF"));
				boolean isPF = "true".equalsIgnoreCase(getSetting(columnMap, "isPF"));
				boolean isMultiVal= "true".equalsIgnoreCase(getSetting(columnMap, "isMultiVal"));

				if(UIUtil.isNullOrEmpty(displayMode))
				{
					displayMode="both";
				}
				String columnType = getSetting(columnMap, "Column Type");

		        if("programHTMLOutput".equalsIgnoreCase(columnType) && UIUtil.isNullOrEmpty(export) )
	        	{
	        		export = "false";
	        	}
				if ((!"false".equalsIgnoreCase(export)) && !columnType.equals("icon"))
				{
					if(
							("both".equalsIgnoreCase(displayMode)) ||
							(displayMode.equalsIgnoreCase(reportFormat))
							)
		        	{
						if ("separator".equals(columnType)  || "Image".equals(columnType) || "File".equals(columnType))
				  		{
							continue;
				  		}
						String type = getSetting(columnMap, "Field Type");
						String label = getLabel(columnMap);

		                String sFormat = null;
		                String uomSystemSelectable = null;
		                String uomInputSelectable = null;
		                String attTypeNameSelectable = null;
		                String convertedValueWithUnit = null;
		                String sSelectable = null;
		                boolean isUOM = false;
		                boolean isBO = false;
		                boolean isRel = false;
		                boolean isAtt = false;
		                isTnR = false;

		                strLevelBuffer.setLength(0);
		                if ("businessobject".equals(columnType)
		                        || "relationship".equals(columnType)
		                        ) {

		                    String associatedWithUOM = getValue(columnMap, "AssociatedWithUOM");

		                    if ("businessobject".equals(columnType)) {
		                        isBO = true;
		                        sSelectable = getBusinessObjectSelect(columnMap);
		                    } else {
		                        isRel = true;
		                        sSelectable = getRelationshipSelect(columnMap);
		                    }

		                    // Type/name/revision selectables still show their value when read
		                    // access is missing.
		                    isTnR = UIExpression.isTNRExpression(context, sSelectable);

		                    if ("attribute".equalsIgnoreCase(type)) {
		                        isAtt = true;
		                    }

		                    // UOM handling applies only to numeric attribute selects on columns
		                    // marked AssociatedWithUOM that are not already UOM expressions.
		                    isUOM =
		                        (("true".equalsIgnoreCase(associatedWithUOM)) &&
		                         (isAtt) &&
		                         (sSelectable.indexOf("attribute[") != -1) &&
		                         (!isAlphanumericField(columnMap)) &&
		                         (!UOMUtil.isUOMAttributeExpression(sSelectable))) ?
		                        true : false;

		                    if (isUOM) {
		                    	sFormat = PersonUtil.getUnitOfMeasure(context);
		                        uomSystemSelectable = (String) getValue(columnMap, "UOM System Select");
		                        uomInputSelectable = (String) getValue(columnMap, "UOM Input Select");
		                    }

		                    // Determining the attTypeNameSelectable on the basis of the Value
		                    if (isAtt) {
		                      		// Example: "attribute[Weight].inputvalue" gives
		                      		// "attribute[Weight].type.name".
		                      		int temp = sSelectable.indexOf("attribute[");
		                        if (temp >= 0) {
		                        attTypeNameSelectable = sSelectable.substring(temp, sSelectable.indexOf("]",temp)+1);
		                            attTypeNameSelectable = attTypeNameSelectable + ".type.name";
		                        }
		                    } 
		                }
		                boolean stringListFlag = false;
		                boolean isRootColumn = false;
		                String rootLabel = "";
		                if (nameColumnFlag) {
		                	// Only level-0 rows in indented view get the Root Label on the name
		                	// column.
		                	if(level == 0 && "true".equalsIgnoreCase(isIndentedView))
		                	{
		                		isRootColumn = true;
		                		rootLabel = getSetting(columnMap, "Root Label");
		                		if(rootLabel != null && !"".equals(rootLabel))
		                		{
		                			stringListFlag = true;
		                			String stringResourceFileId = UINavigatorUtil.getStringResourceFileId(context,
		                					getSetting(columnMap, "Registered Suite"));
		                			try{
		                    			rootLabel = EnoviaResourceBundle.getProperty(context, stringResourceFileId, new Locale(languageStr), rootLabel);
		                    		}catch (Exception e) {
		                    			throw new FrameworkException(e.toString());
		                    		}
		                			// "$<" macros are resolved against this row's id when it has
		                			// one.
		                			if(rootLabel.indexOf("$<") >= 0){
		                            	String tempId = getValue( (Map) objMap, "id");
		                            	if(tempId !=null && tempId.length() > 0){
		                            		rootLabel = UIExpression.substituteValues(context,rootLabel,tempId);
		                            	}else{
		                            		rootLabel = UIExpression.substituteValues(context,rootLabel);
		                            	}
		                            }
		                			rootLabel = UIComponent.getI18nNoAccessStringValue(context,rootLabel,languageStr);
		                        }
		                	}
		                }
		                // resetting the buffers used for forming strings in the cell

		                tempStringBuff.setLength(0);
		                strLevelBuffer.setLength(0);
		                String val = "";

		                //slValues consists of selectable value
		                StringList slValues = new StringList();
		                String timeStamp = "";

		                // BusinessObjectWithSelect consists of data for the table that is being opened and
		                // is used to form the selectables , which are used to form the cell values
		                BusinessObjectWithSelect busWSelect = null;
		                if (objWithSelList != null) {
		                    // selectIndex counts data rows only, so objWithSelList and
		                    // relWithSelList must be in the same order as totalList.
		                    busWSelect = (BusinessObjectWithSelect) objWithSelList
		                    .elementAt(selectIndex);
		                }

				 if (!readAccess && !isTnR) {
		                    slValues.add(passedNoAccessValue);
		                }


	else if (isBO) {  //business object
			if (stringListFlag) {
		                        	slValues.add(rootLabel);
		                        } else if (isUOM) {
						String convertedValue = "";
						String unit = "";
						String unitSystem = "";
						String unitInputValue = "";

						// A UOM column needs a UOM System Select value here. The system name is
						// added only when the user's unit of measure is set and is not "As
						// Entered".
						if (uomSystemSelectable.length() > 0) {
							if (null != sFormat
									&& !"".equals(sFormat)
									&& !"As Entered".equalsIgnoreCase(sFormat))
							{
								unitSystem = UOMUtil.convertToI18nUnitName((String)getSelectableValue(busWSelect, columnMap, uomSystemSelectable),languageStr);
							}
						}

						String convertedVal = getSelectableValue(busWSelect, columnMap, uomInputSelectable);

						if ((convertedVal != null) && (convertedVal.trim().length() > 0)) {
							// The input value must have a number and a unit separated by a space,
							// such as "12.5 kg". One token makes get(1) throw.
							StringList strValues = FrameworkUtil.split((String)convertedVal, " ");
							convertedValue = (String)strValues.get(0);
							unitInputValue = (String)strValues.get(1);
						}

						unit = UOMUtil.convertToI18nUnitName(convertedVal,languageStr);


						if (unitSystem != null && unitSystem.length() > 0) {
							unit = unit + " (" + unitSystem + ")";
						}

						slValues.add(unit);
                    } else {

                    	slValues = getSelectableValues(busWSelect, columnMap, sSelectable, slSharedValues);

                    	String adminType = getSetting(columnMap, "Admin Type");

                    	if (slValues != null) {
                    		// State names are translated with the row's policy, or with the
                    		// Alternate Policy expression when one is set.
                    		if (adminType.equals("State")) {
                    			String alternatePolicy = getSetting(columnMap, "Alternate Policy expression");
                    			if (alternatePolicy != null && alternatePolicy.length() > 0) {
                    				StringList slpolicyPlusState = objWithSelList.getElement(selectIndex).getSelectDataList(alternatePolicy);

                    				slValues = UINavigatorUtil.getStateI18NStringList(slpolicyPlusState, slValues, languageStr);
                    			} else {
                    				StringList slpolicyPlusState = objWithSelList.getElement(selectIndex).getSelectDataList("policy");

                    				slValues = UINavigatorUtil.getStateI18NStringList(slpolicyPlusState, slValues, languageStr);
                    			}
                    		} else if (adminType.startsWith("attribute_")) {
                    			adminType = PropertyUtil.getSchemaProperty(context, adminType);
                    			slValues = UINavigatorUtil.getAttrRangeI18NStringList(adminType, slValues, languageStr);

                    		} else {
                    			slValues = UINavigatorUtil.getAdminI18NStringList(context, adminType, slValues, languageStr);
                    		}
                    	}

					}


                    if (slValues != null && slValues.size() > 0
                    ) {
                        String s1 = (String) slValues.firstElement();
                        // On the root row an empty value is replaced by the root's type, name and
                        // revision.
                        if ("".equals(s1) && isRootColumn && !stringListFlag) {
                        	slValues.clear();
                        	slValues.add(getRootTypeNameRevision(context,columnMap,languageStr));
                        }
                    }
                    if (isAtt) {
                        getSelectableValue(busWSelect, columnMap, attTypeNameSelectable);
                    }

                    String attValue = slValues.isEmpty() ? "" : (String)slValues.get(0);
                    if ((!slValues.isEmpty()) && UIUtil.isNotNullAndNotEmpty(attValue) && attValue.length()>0) {
                        // For a multi-value numeric column the whole list is formatted into one
                        // value. A single-value one formats only its first value.
                        if (isNF && isMultiVal) {
                            String formattedValue = getFormattedNumber(context,slValues);
                            slValues.clear();
                            slValues.add(formattedValue);
                        } else if(isNF) {							
							slValues.clear();

							slValues.add(getFormattedNumber(context,attValue));
						}
						// "%" is added to the first value, and that value is then moved to the end
						// of the list. With one value the order stays the same.
						if((!slValues.isEmpty()) && isPF ){
							String lzFormattedVal = (String)slValues.get(0);
							lzFormattedVal+="%";
							slValues.remove(0);
							slValues.add(lzFormattedVal);
						}

                    }

                } else if (isRel) {   //relationship
                    Object reselectedValue = null;
                    Hashtable relMap = null;
                    try {
                        // When the row has no relationship data, an empty table is used, so its
                        // columns come out blank instead of failing.
                        relMap = ((RelationshipWithSelect) relWithSelList.elementAt(selectIndex)).getRelationshipData();
                    } catch (Exception e) {
                        relMap = new Hashtable();
                    }
                    try {

                        if (stringListFlag) {
                        	slValues.add(rootLabel);
                        } else if (isUOM) {  //relationship UOM
							String convertedValue = "";
                            String unit = "";
                            String unitSystem = "";
							String unitInputValue = "";

                            if (uomSystemSelectable.length() > 0) {
                    			if (null != sFormat
                                        && !"".equals(sFormat)
                                        && !"As Entered".equalsIgnoreCase(sFormat))
                                {
                            		unitSystem = UOMUtil.convertToI18nUnitName((String)getSelectableValue(relMap, columnMap, uomSystemSelectable),languageStr);
                            	}
                            }

                            String convertedVal = getSelectableValue(relMap, columnMap, uomInputSelectable);

                            if (null != convertedVal) {
                                StringList strValues = FrameworkUtil.split((String)convertedVal, " ");
                                convertedValue = (String)strValues.get(0);
                                unitInputValue = (String)strValues.get(1);
                            }
                            unit = UOMUtil.convertToI18nUnitName(convertedVal,languageStr);

                            if (unitSystem != null && unitSystem.length() > 0) {
                            	unit = unit + " (" + unitSystem + ")";
                            }
                            slValues.add( unit);
                        } else {
                            reselectedValue = getSelectableValue(relMap, columnMap, sSelectable);

                            slValues.add((String) reselectedValue);
                            String adminType = getSetting(columnMap, "Admin Type");

                            if (adminType.startsWith("attribute_")) {
                            	adminType = PropertyUtil.getSchemaProperty(context, adminType);                            	
                            	slValues = UINavigatorUtil.getAttrRangeI18NStringList(adminType, slValues, languageStr);
                            } 

                        }
                    } catch (Exception e) {
                        // Any failure while reading a relationship value leaves the cell empty.
                        slValues = new StringList();
                    }
                    if (slValues != null && slValues.size() > 0
                    ) {
                        String s1 = (String) slValues.firstElement();
                        if ("".equals(s1) && isRootColumn && !stringListFlag) {
                        	slValues.clear();
                        	slValues.add(getRootTypeNameRevision(context,columnMap,languageStr));
                        }
                    }

                    if (isAtt) {
                        getSelectableValue(relMap, columnMap, attTypeNameSelectable);
                        getValue(objMap, "id[connection]");
                    }
                }

				else if("programHTMLOutput".equalsIgnoreCase(columnType) || "program".equalsIgnoreCase(columnType))
				{
				    if (stringListFlag) {
					slValues.add(rootLabel);
				    } else {
					try{
					    if(allArr[j] != null){
						// programRowIndex, not selectIndex, picks the entry. A Map entry gives its
						// DisplayValue.
						Object programValue = allArr[j].get(programRowIndex);
						if(programValue instanceof String){
						    slValues.add((String)programValue);
						}else{
						    slValues.add(((Map) programValue).get("DisplayValue"));
						}
					    }
					}
					catch (Exception e) {
					    // An entry that is a StringList fails the Map cast and is used whole from
					    // here.
					    slValues = (StringList) allArr[j].get(programRowIndex);
					}
				    }
				    if (isRootColumn && !stringListFlag) {
						String s1 = "";
						if (slValues != null && slValues.size() > 0) {
						    s1 = (String) slValues.firstElement();
						}
						if ( "".equals(s1) || "null".equalsIgnoreCase(s1) ) {
						    // A null list is replaced by the shared list so that clear() and add()
						    // have a target.
						    if (slValues == null) {
						        slValues = slSharedValues;
						    }
						    slValues.clear();
						    slValues.add(getRootTypeNameRevision(context,columnMap,languageStr));
						}
					    }
				}

			// Formatting the value

				if(slValues.size()!=0)
				{
				// Several values share one cell, one per line, so ["A","B"] becomes "A\nB".
				if(slValues.size()>1)
				{
			       	for(int l=0;l<slValues.size();l++)
					{
						strLevelBuffer.append(slValues.get(l));
						if(l!=slValues.size()-1)
						{
							strLevelBuffer.append("\n");
						}
					}
				}else{

					strLevelBuffer.append(slValues.get(0));
				}
				}

		    timeStamp = strLevelBuffer.toString();
		    // A value of "null" leaves the cell empty, but its comma is still written.
		    if(!"null".equalsIgnoreCase(timeStamp)){
			if (timeStamp.indexOf("mxLink:") != -1) {
				String newStringLevelBuffer = UINavigatorUtil.formatSymbolicToType(context,
						timeStamp,languageStr);

						// The formatted link must split on "|" into at least three parts. The
						// first three are joined by spaces, and the leading "\"mxLink:" is dropped
						// from the first.
						StringList tempSlValues = FrameworkUtil.split(newStringLevelBuffer, "|");
						String typeName = "";
						for (int i = 0; i <= 2; i++) {
							String finalString = tempSlValues.get(i).toString();
							if (i == 0) {
								finalString = FrameworkUtil.findAndReplace(finalString, "\"mxLink:",
										"");
							}
							typeName = typeName + finalString + " ";
						}
						typeName = typeName.substring(0, typeName.length() - 1);
						timeStamp = typeName;
					}
				// to check if there is no read access and to display the value that is to be
		                // shown if no read access
		                if (!readAccess) {
			       	timeStamp=escapeForCSVExport(timeStamp);
		                }
						else if("numeric".equalsIgnoreCase(getSetting(columnMap, "Data Type"))){
				       	timeStamp=escapeForCSVExport(timeStamp);
						}
		                else if("user".equalsIgnoreCase(getSetting(columnMap, "format"))){
						 timeStamp =escapeForCSVExport(PersonUtil.getFullName(context,timeStamp));

			    } else if("date".equalsIgnoreCase(getSetting(columnMap, "format")) && UIUtil.isNotNullAndNotEmpty(timeStamp) &&
				UIUtil.isNotNullAndNotEmpty(timeZone)){
						HashMap returnMap = (HashMap)getLzDate(context,timeStamp,columnMap,requestValuesMap,timeZone);
						String userDate = timeStamp;
						timeStamp = getValue(returnMap, "value");
					timeStamp =escapeForCSVExport(timeStamp);
		                }
		                else{
				    // replacing the "#DENIED!" text which is obtained if no read access is present
				    // for the same value that is to be shown as not  "#DENIED!" when no READ access is given

						if("#DENIED!".equals(timeStamp)){
						    timeStamp=escapeForCSVExport(passedNoAccessValue);
						}else{
				           	timeStamp=escapeForCSVExport(timeStamp);
										}
		                }

					// adding the value to the final buffer
					writeStringBuff.append(timeStamp);
		    }

				// appending the "," character present present after the end of the cell
				writeStringBuff.append(",");

		            }
				}
			} // for closed
		    /*
		    appending newline character to start writing values
		      for next row.
		    */
			if(readAccess){
				// Rows without read access use no program value, so the next readable row reads
				// the following entry.
				programRowIndex++;
			}
			selectIndex++;
			// Every cell is followed by a comma, so each data row ends with a trailing comma
			// before the newline.
			writeStringBuff.append('\n');
			}
			// parent label row
			else{
				int i = 0;

				// These empty cells move the label under the Name column.
				while(i < posCount){
					writeStringBuff.append(",");
					i++;
				}
				// Produces "name (id)" from the next pair in labelIdArr. ni moves by two for each
				// label row.
				String IDName = labelIdArr[ni++];
				String ID = (String)labelIdArr[ni++];
				IDName += " (" + ID + ")";
				writeStringBuff.append(escapeForCSVExport(IDName));
				writeStringBuff.append('\n');
				ki++;
			}
		}
		return writeStringBuff.toString();

	}

    /**
     * Calls the two-argument form with true.
     */
    private String escapeForCSVExport(String str){
    return escapeForCSVExport(str, true);
    }
}
