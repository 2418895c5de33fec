/*
 * Replaces the number half of the combined weight attribute on the param map's object while
 * keeping its stored input unit. A missing or empty new value is written as "0".
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.math.BigDecimal;

public class UpdateDutyAttributeWeightValueTask implements Task<Void> {

	private ProgramMap programMap = null;

	public UpdateDutyAttributeWeightValueTask(ProgramMap programMap) {
		
    	this.programMap=programMap;
    }

	@Override
	public Void execute() {

		ParamMap paramMap = programMap.getParamMap();

		String attributeNewValue = BigDecimal.ZERO.toPlainString();
		
		if(paramMap.getNewValue() != null && paramMap.getNewValue().length() > 0)  {
			
			attributeNewValue = paramMap.getNewValue();
		} 

		String myObjectId = paramMap.getObjectId();

		SurrogateObject mySurrogate = new SurrogateObject(myObjectId);

		// The unit is read before writing so that it survives the update.
		String unitOfMeasure = mySurrogate.getData("attribute[" + LUCConstants.ATTR_WEIGHT + "].inputunit");

		// For example, a new value of "3" and a stored unit of "lb" write "3 lb"; with no value
		// given, the result is "0 lb".
		mySurrogate.setAttributeValue(LUCConstants.ATTR_WEIGHT, attributeNewValue + " " + unitOfMeasure);

		return null;
	}
}
