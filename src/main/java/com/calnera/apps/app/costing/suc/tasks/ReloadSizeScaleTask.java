/*
 * Refreshes a size scale field from the product set chosen in the event's target field, following
 * the product sizes relationship to the related object's name. The returned map gets only the
 * selected value and its display value, both set to that name.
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

public class ReloadSizeScaleTask implements Task<HashMap> {

    public static final String RANGE_VALUES = "RangeValues";
    public static final String RANGE_DISPLAY_VALUES = "RangeDisplayValues";
    public static final String SELECTED_VALUES = "SelectedValues";
    public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";
	private static final String FIELD_VALUES  = "fieldValues";
	private static final String EVENT_KEY  = ApparelDomainConstants.ATTRIBUTE_EVENT;
	private static final String TARGET_KEY  = "Target";
	
	private ProgramMap programMap = null;
	
	/**
	 * Constructs a new <code>ReloadSizeScaleTask</code> object.
	 * 
	 * 
	 * @param programMap The program parameters.
	 */
	public ReloadSizeScaleTask(ProgramMap programMap) {
		
		this.programMap = programMap;
	}
	
	@Override
	public HashMap execute() {
		HashMap returnMap = new HashMap();
		StringList rangeValues = new StringList();
		StringList rangeDisplayValues = new StringList();
		// A single space stands for no scale when the target field holds no product set id.
		String scaleName = " ";
		String scaleDisplayValue = " ";
	
		Map event = (Map)programMap.get(EVENT_KEY);
		String target = (String)event.get(TARGET_KEY);
		Map fieldsMap = (Map)programMap.get(FIELD_VALUES);
		String productSetId = (String)fieldsMap.get(target);
		
		if ( productSetId != null && productSetId.length() > 0)
		{
			SurrogateObject productSet = new SurrogateObject(productSetId);
			ExpressionBuilder builder = new ExpressionBuilder();
			String sizeScale  = builder.from(SUCConstants.REL_PRODUCT_SIZES).to()
							.name().toString();
			scaleName = productSet.getData(sizeScale);			
		}
		// The display value repeats the name, so the field shows the same scale name that it
		// stores.
		scaleDisplayValue = scaleName;		
		returnMap.put(SELECTED_VALUES, scaleName);
		returnMap.put(SELECTED_DISPLAY_VALUES, scaleDisplayValue);
		return returnMap;
	}
}
