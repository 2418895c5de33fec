package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This provides a bean for the editable option lists so that they can be sorted in the jsp by a taglib.
 *
 */
public class EditOptionListTag extends javax.servlet.jsp.tagext.TagSupport{

	private List optionList = null;
	private List valueList = null;
    // "manualEntryList" is a list of entries added to the dropdown that allow a custom value to be entered.
	private List manualEntryList = null;
	private String selected = null;
	private String sortDirection = null;
	private String name = null;
	private Map eventMap = null;
	private String disabled = null;
	private boolean isMultiSelect = false;
	private boolean isFieldRequired = false;
	private String sortType = null;

	public void setOptionList(List list) {
		optionList = list;
	}
	
	public List getOptionList() {
		return optionList;
	}

	public void setValueList(List list) {
		valueList = list;
	}
	
	public List getValueList() {
		return valueList;
	}
	
	public void setSelected(String value) {
		selected = value;
	}
	
	public String getSelected() {
		return selected;
	}

	public void setSortDirection(String value) {
		sortDirection = value;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public void setSortType(String value) {
		sortType = value;
	}

	public String getSortType() {
		return sortType;
	}

	public void setName(String value) {
		name = value;
	}

	public String getName() {
		return name;
	}
	public void setEventMap(Map map) {
		eventMap = map;
	}
	
	public Map getEventMap() {
		return eventMap;
	}
	public void setManualEntryList(List list) {
    	manualEntryList = list;
	}	

	public List getManualEntryList() {
    	return manualEntryList;
	}
	public void setDisabled(String value) {
		disabled = value;
	}	

	public String getDisabled() {
		return disabled;
	}	
	public void setIsMultiSelect(boolean value) {
    	isMultiSelect = value;
	}	
	public boolean getIsMultiSelect() {
    	return isMultiSelect;
	}	
	public void setIsFieldRequired(boolean value) {
    	isFieldRequired = value;
	}	

	public boolean getIsFieldRequired() {
    	return isFieldRequired;
	}	

	/**
	 * This method takes in an option list (list of labels), value list, selected option, sort direction,
	 * name of select list, a map of events and a manual entry list, and returns a string representing
	 * a drop down list. The list is sorted as strings.
     *
	 * @param	optionList - the list of values to display in the select list
	 * @param	valueList - the list of values to store in the select list
     *              The valueList & optionList values should match up between list elements
     *              in the order of values.
	 * @param	manualEntryList - entries added to the dropdown that allow a custom value
     *              to be entered.
	 * @param	selected - the item that is selected
 	 * @param	sortDirection - the direction of sort of the list (i.e. ascending, descending)
	 * @param	name - value to put as name and id
	 * @param	eventMap - Map containing values for events
     *              The format is: key=event (eg: "onChange") and value=scripts to run (eg: removeRow(); validation();).
     *              With a manual entry list, the onChange script is appended to the default onChange script.
	 * @param	disabled - whether the drop down list is enabled or disabled
	 * @param	isMultiSelect - boolean set to true if the select list is to be multiselect
     *
	 * @return String 
     * @throws Exception
	 */
	public static String editOptionListHTMLString(List optionList, List valueList,List manualEntryList, String selected,
            String sortDirection, String name,
            Map eventMap, String disabled, boolean isMultiSelect ) throws Exception
	{
		return editOptionListHTMLString(optionList, valueList, manualEntryList, selected, sortDirection,
            name, eventMap, disabled, isMultiSelect, false);
	}

	/**
	 * This method takes in an option list (list of labels), value list, selected option, sort direction,
	 * name of select list, a map of events and a manual entry list, and returns a string representing
	 * a drop down list. The list is sorted as strings.
     *
	 * @param	optionList - the list of values to display in the select list
	 * @param	valueList - the list of values to store in the select list
     *       The valueList & optionList values should match up between list elements
     *       in the order of values.
	 * @param	manualEntryList - entries added to the dropdown that allow a custom value
     *       to be entered.
	 * @param	selected - the item that is selected
 	 * @param	sortDirection - the direction of sort of the list (i.e. ascending, descending)
	 * @param	name - value to put as name and id
	 * @param	eventMap - Map containing values for events
     *              The format is: key=event (eg: "onChange") and value=scripts to run (eg: removeRow(); validation();).
     *              With a manual entry list, the onChange script is appended to the default onChange script.
	 * @param	disabled - whether the drop down list is enabled or disabled
	 * @param	isMultiSelect - boolean set to true if the select list is to be multiselect
     * @param	isFieldRequired - passed to the allowCustomInput script when a manual entry list is present.
     *
	 * @return String
     * @throws Exception
	 */
	public static String editOptionListHTMLString(List optionList, List valueList,List manualEntryList, String selected,
            String sortDirection, String name,
            Map eventMap, String disabled, boolean isMultiSelect, boolean isFieldRequired ) throws Exception {
		return editOptionListHTMLString(optionList, 
				valueList,
				manualEntryList, 
				selected, sortDirection, name, eventMap, disabled, isMultiSelect, isFieldRequired, false);

	}

	/**
	 * This method takes in an option list (list of labels), value list, selected option, sort direction,
	 * name of select list, a map of events and a manual entry list, and returns a string representing
	 * a drop down list. The list is sorted as strings.
     *
	 * @param	optionList - the list of values to display in the select list
	 * @param	valueList - the list of values to store in the select list
     *       The valueList & optionList values should match up between list elements
     *       in the order of values.
	 * @param	manualEntryList - entries added to the dropdown that allow a custom value
     *       to be entered.
	 * @param	selected - the item that is selected
 	 * @param	sortDirection - the direction of sort of the list (i.e. ascending, descending)
	 * @param	name - value to put as name and id
	 * @param	eventMap - Map containing values for events
     *              The format is: key=event (eg: "onChange") and value=scripts to run (eg: removeRow(); validation();).
     *              With a manual entry list, the onChange script is appended to the default onChange script.
	 * @param	disabled - whether the drop down list is enabled or disabled
	 * @param	isMultiSelect - boolean set to true if the select list is to be multiselect
     * @param	isFieldRequired - passed to the allowCustomInput script when a manual entry list is present.
     * @param	saveOnChange - the drop down will set the "saveFieldObj(this)" method as the onChange event if true.
     *
	 * @return String
     * @throws Exception
	 */
	public static String editOptionListHTMLString(List optionList, List valueList,List manualEntryList, String selected,
            String sortDirection, String name, Map eventMap,
            String disabled, boolean isMultiSelect, boolean isFieldRequired,boolean saveOnChange ) throws Exception {
            return editOptionListHTMLString(optionList,
            		valueList, 
            		manualEntryList, 
            		selected, 
            		sortDirection, 
            		"string", 
            		name, 
            		eventMap, 
            		disabled, 
            		isMultiSelect, 
            		isFieldRequired, 
            		saveOnChange);
		
	}

	/**
	 * This method takes in an option list (list of labels), value list, selected option, sort direction and sort type,
	 * name of select list, a map of events and a manual entry list, and returns a string representing
	 * a drop down list.
     *
	 * @param	optionList - the list of values to display in the select list
	 * @param	valueList - the list of values to store in the select list
     *       The valueList & optionList values should match up between list elements
     *       in the order of values.
	 * @param	manualEntryList - entries added to the dropdown that allow a custom value
     *       to be entered.
	 * @param	selected - the item that is selected
 	 * @param	sortDirection - the direction of sort of the list (i.e. ascending, descending)
 	 * @param	sortType - the type of sort (e.g. numeric, double, integer, date, timestamp, string, etc...)
	 * @param	name - value to put as name and id
	 * @param	eventMap - Map containing values for events
     *              The format is: key=event (eg: "onChange") and value=scripts to run (eg: removeRow(); validation();).
     *              With a manual entry list, the onChange script is appended to the default onChange script.
	 * @param	disabled - whether the drop down list is enabled or disabled
	 * @param	isMultiSelect - boolean set to true if the select list is to be multiselect
     * @param	isFieldRequired - passed to the allowCustomInput script when a manual entry list is present.
     * @param	saveOnChange - the drop down will set the "saveFieldObj(this)" method as the onChange event if true.
	 * @param	errMsg - text used as the title attribute of the drop down.
     *
	 * @return String
     * @throws Exception
	 */
	public static String editOptionListHTMLString(List optionList, List valueList,List manualEntryList, String selected,
			String sortDirection, String sortType, String name, Map eventMap,
			String disabled, boolean isMultiSelect, boolean isFieldRequired,boolean saveOnChange, String errMsg ) throws Exception {
		// timestamps are sorted as dates
		if (sortType != null && "timestamp".equals(sortType)) {
        	sortType = "date";
		}

		StringBuffer buffer     = new StringBuffer(200);
		int newRow = 1;

		buffer.append("\n");

		boolean manEntList = manualEntryList != null && manualEntryList.size() > 0;
		

		if(optionList != null && optionList.size() > 0) {
		
      		boolean selectedInValues = manEntList ? valueList.contains(selected) : ((UIUtil.isNullOrEmpty(selected)? false : valueList.contains(selected)));

            MapList eList = new MapList(optionList.size());

			Iterator valuesItr = optionList.iterator();
     		for(int ii = 0; ii < optionList.size(); ii++)
     		{
         		String option = (String)optionList.get(ii);
         		String value = (String)valueList.get(ii);
         		Map valueMap = new HashMap();
         		valueMap.put("option",option);
         		valueMap.put("value",value);
         		if ("date".equals(sortType)) {
         			 valueMap.put("dateoption", new java.text.SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US) .format(new java.util.Date(value)));         				
         		}
         		eList.add(valueMap);
            }
     		if (sortDirection == null || "".equals(sortDirection) || "null".equals(sortDirection)) {
     			sortDirection = "ascending";
        	}

			// do the Sort..
			if((("ascending".equalsIgnoreCase(sortDirection)) || 
		            ("descending".equalsIgnoreCase(sortDirection))) && 
		            (sortType != null && !"".equals(sortType) && !"null".equals(sortType))) 
			{
				if ("date".equals(sortType)) {
					eList.sort("dateoption",sortDirection,sortType);
				} else {
					eList.sort("option",sortDirection,sortType);
				}
			}

            valuesItr = eList.iterator();
            
			buffer.append("<select ");
			if (isMultiSelect) {
			    buffer.append("multiple size=\"4\" ");
	    	}
	    
	    	buffer.append("id=\"");
	    	buffer.append(name);
	    	buffer.append("Id");
	    	buffer.append("\"");
	    	buffer.append(" name=\"");
	        buffer.append(name);
	        // add a _tmp suffix if the selected value is not one of the list values
	        if (manEntList && !selectedInValues) {
	        	buffer.append("_tmp");
	        }
	    	buffer.append("\" ");
	    	buffer.append(" title=\"");
	    	buffer.append(errMsg);
	    	buffer.append("\"");
	    	

	    	if ("true".equalsIgnoreCase(disabled)) {
	    	    buffer.append(" disabled ");
	    	}

	    	String setScript = null;

	    	if (eventMap != null) {
	    		String key = "";
	    		String value = "";
	    		
	    		for(Iterator iter = eventMap.keySet().iterator(); iter.hasNext();) {
                    key = (String)iter.next();
                    value = (String)eventMap.get(key);

                    // with a manual entry list, onChange is kept in setScript
                    // to be appended to the default onChange script
            		if (manEntList && "onChange".equalsIgnoreCase(key)) {
            			setScript = value;
            			continue;
            		}
                	
                    buffer.append(" ");
                    buffer.append(key);
                    buffer.append(" = \"");
                    buffer.append(value);
                    buffer.append("\"");
                    value = null;
                    key = null;
  		        }
            }

	    	if (manEntList) {
        		//This is the onchange needed to handle custom entered values....
        		//The setScript local variable is also used in this case to append onChange default scripts...  
        		buffer.append(" onChange=\"allowCustomInput(this, '");
        		buffer.append(name);
        		buffer.append("', '");
        		buffer.append(name);
        		buffer.append("Id");
        		buffer.append("txt',");
        		buffer.append(isFieldRequired);
        		buffer.append(",");
        		buffer.append(saveOnChange);
        		// append setScript...
            	if (setScript != null) {
            		buffer.append(");");
            		buffer.append(setScript);		
            		buffer.append("\"");
            	} else {
                	buffer.append(")\"");
            	}
            } else if (saveOnChange) {
            	buffer.append(" onChange=\"saveFieldObj(this)\" ");
            }
        	
        	buffer.append(">");


            while(valuesItr.hasNext())
            {
            	Map valueMap = (Map)valuesItr.next();
                String option = (String)valueMap.get("option");
                String value = (String)valueMap.get("value");

                //print the option and value 
                buffer.append("<option");
                buffer.append(" value=\"");
                buffer.append(encodeAttributeValue(value));
                buffer.append("\"");

                // if the value or option matches the selected item..
                // set as selected...
                if(value.equals(selected) || option.equals(selected))
                {
                    // If the selected parameter is equal to the value.. 
                    // set as the selected value..
                    buffer.append(" selected");
                }

                buffer.append(">");
                buffer.append(encodeAttributeValue(option));
                buffer.append("</option>");
                buffer.append("\n");
            }

            // manual entry list options
       		if (manEntList) {
            	for(Iterator iteration =  manualEntryList.iterator(); iteration.hasNext(); ) {
            		buffer.append("<option");
                    if (!selectedInValues) {
                    	buffer.append(" selected");
                    }
                    buffer.append(" value=\"```manualEntryOptionDisplay```");
                    buffer.append("\"");
                    buffer.append(">");
           			buffer.append(encodeAttributeValue((String)iteration.next()));
                    buffer.append("</option>");
                    buffer.append("\n");                            				
            	}
            }
			buffer.append("</select>");
            
       		// text input for the manually entered value, disabled while a list value is selected
            if (manEntList) {
            		buffer.append("<input type=\"text\" id=\"");
            		buffer.append(name);
            		if (!selectedInValues) {
                		buffer.append("Idtxt\" name=\"");
                		buffer.append(name);
            			buffer.append("\" value=\"");
            			buffer.append(encodeAttributeValue(selected));
            		} else {
                		buffer.append("Idtxt\" disabled=\"disabled\" style=\"background-color: #dedede");
            		}
            		if (saveOnChange) {
            			buffer.append("\" onChange=\"saveFieldObj(this)\"/>");
            		} else {
            			buffer.append("\"/>");
            		}
            }

		} else {
			buffer.append("<input type=\"text\" id=\"");
			buffer.append(name);
			buffer.append("Idtxt\"");
			buffer.append(" name=\"");
	        buffer.append(name);
	    	buffer.append("\" value=\"");
    		if(selected != null && !"".equals(selected) && !"null".equals(selected)) {
    			buffer.append(encodeAttributeValue(selected));
    		}
    		if (saveOnChange) {
    			buffer.append("\" onChange=\"saveFieldObj(this)\"/>");
    		} else {
    			buffer.append("\"/>");
    		}
		}
		return buffer.toString();
    }

	private static String encodeAttributeValue(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer out = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	public int doStartTag() throws javax.servlet.jsp.JspException {
        try {
            javax.servlet.jsp.JspWriter writer = this.pageContext.getOut();

            String type = getSortType();

            if (type == null || "".equals(type) || "null".equals(type)) {
                type = "string";
            }

    		writer.print(editOptionListHTMLString(this.optionList,
    		                                      this.valueList,
    		                                      this.manualEntryList, 
    		                                      this.selected,
    		                                      this.sortDirection,
    		                                      type,
    		                                      this.name,
    		                                      this.eventMap,
    		                                      this.disabled,
    		                                      this.isMultiSelect,
                                                  this.isFieldRequired,
                                                  false));
    		                                         
        } catch(Exception exp){
            throw new javax.servlet.jsp.JspException("Unexpected I/O error: " + exp.getMessage());
        }
        return(SKIP_BODY);
    }

	public void release()
	{
		super.release();
		
		// reset all values back to original state
		optionList = null;
		valueList = null;
		manualEntryList = null;
		selected = null;
		sortDirection = null;
		name = null;
		eventMap = null;
		disabled = null;
		isMultiSelect = false;
	    isFieldRequired = false;	
	}



	/**
	 * This method takes in an option list (list of labels), value list, selected option, sort direction and sort type,
	 * name of select list, a map of events and a manual entry list, and returns a string representing
	 * a drop down list.
     *
	 * @param	optionList - the list of values to display in the select list
	 * @param	valueList - the list of values to store in the select list
     *              The valueList & optionList values should match up between list elements
     *              in the order of values.
	 * @param	manualEntryList - entries added to the dropdown that allow a custom value
     *              to be entered.
	 * @param	selected - the item that is selected
 	 * @param	sortDirection - the direction of sort of the list (i.e. ascending, descending)
 	 * @param	type - the type of sort (e.g. numeric, double, integer, date, timestamp, string, etc...)
	 * @param	name - value to put as name and id
	 * @param	eventMap - Map containing values for events
     *              The format is: key=event (eg: "onChange") and value=scripts to run (eg: removeRow(); validation();).
     *              With a manual entry list, the onChange script is appended to the default onChange script.
	 * @param	disabled - whether the drop down list is enabled or disabled
	 * @param	isMultiSelect - boolean set to true if the select list is to be multiselect
 	 * @param	isFieldRequired - passed to the allowCustomInput script when a manual entry list is present
     * @param	saveOnChange - the drop down will set the "saveFieldObj(this)" method as the onChange event if true.
     *
	 * @return String 
     * @throws Exception
	 */
	public static String editOptionListHTMLString(List optionList,
            List valueList,List manualEntryList, String selected,
            String sortDirection, String type, String name,
            Map eventMap, String disabled, boolean isMultiSelect,
            boolean isFieldRequired,boolean saveOnChange ) throws Exception {
		return editOptionListHTMLString(optionList, valueList, manualEntryList, selected, sortDirection, type, name, eventMap, disabled, isMultiSelect, isFieldRequired, saveOnChange, "");
	}
}
