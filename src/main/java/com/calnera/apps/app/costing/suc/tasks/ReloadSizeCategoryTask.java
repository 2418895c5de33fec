/*
 * Refreshes a size category field from the scale chosen in the event's target field, following the
 * scale object's product grading relationship to its size class attribute. The returned range
 * holds that one value, which is also the selection, so the field shows exactly the derived
 * category.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

public class ReloadSizeCategoryTask implements Task<HashMap> {

    public static final String RANGE_VALUES = "RangeValues";
    public static final String RANGE_DISPLAY_VALUES = "RangeDisplayValues";
    public static final String SELECTED_VALUES = "SelectedValues";
    public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";

	private static final String FIELD_VALUES  = "fieldValues";
	private static final String EVENT_KEY  = ApparelDomainConstants.ATTRIBUTE_EVENT;
	private static final String TARGET_KEY  = "Target";
	private ProgramMap programMap = null;

	/**
	 * Constructs a new <code>ReloadSizeCategoryTask</code> object.
	 * 
	 * 
	 * @param programMap The program parameters.
	 */
	public ReloadSizeCategoryTask(ProgramMap programMap) {
		
		this.programMap = programMap;
	}
	
	@Override
	public HashMap execute() {

		HashMap returnMap = new HashMap();
		StringList rangeValues = new StringList();
		StringList rangeDisplayValues = new StringList();
		// A single space is used when the target field is empty, which gives a one-entry range
		// holding " ".
		String selectedValue = " ";
		String selectedDisplayValue = " ";
		String actualValue = "";
		
		Map event = (Map)programMap.get(EVENT_KEY);
		
		String target = (String)event.get(TARGET_KEY);
		
		Map fieldsMap = (Map)programMap.get(FIELD_VALUES);
		String scaleData = (String)fieldsMap.get(target);
		
		if ( scaleData != null && scaleData.length() > 0 ) {
			SurrogateObject currentScale = new SurrogateObject(scaleData);
			ExpressionBuilder builder = new ExpressionBuilder();
			String productGrading  = builder.from(SUCConstants.REL_PRODUCTGRADING).to()
								.attribute(SUCConstants.ATTR_SIZE_CLASS)
								.toString();
			// The size class is used exactly as getData returns it, including an empty value.
			actualValue = currentScale.getData(productGrading);
			selectedValue = actualValue;
		}

		// Range, display range and selection all carry the same value; for example, a size class
		// of Women gives ["Women"] in both lists.
		rangeValues.add(selectedValue);
		selectedDisplayValue = selectedValue;		
		rangeDisplayValues.add(selectedDisplayValue);
		
		returnMap.put(RANGE_VALUES, rangeValues);
		returnMap.put(RANGE_DISPLAY_VALUES, rangeDisplayValues);
		returnMap.put(SELECTED_VALUES, selectedValue);
		returnMap.put(SELECTED_DISPLAY_VALUES, selectedDisplayValue);
		return returnMap;
	}
}
