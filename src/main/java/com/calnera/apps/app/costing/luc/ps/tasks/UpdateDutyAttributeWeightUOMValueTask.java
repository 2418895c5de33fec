/*
 * Replaces the unit half of the combined weight attribute on the param map's object. It reads the
 * weight's stored input number and writes it back followed by a space and the new unit, which
 * defaults to "g" when none is given.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;

public class UpdateDutyAttributeWeightUOMValueTask implements Task<Void> {

	private ProgramMap programMap = null;

	public UpdateDutyAttributeWeightUOMValueTask(ProgramMap programMap) {
		
    	this.programMap=programMap;
    }

	@Override
	public Void execute() {

		ParamMap paramMap = programMap.getParamMap();

		String attributeNewValue = "g";
		
		if(paramMap.getNewValue() != null && paramMap.getNewValue().length() > 0)   {
			
			attributeNewValue = paramMap.getNewValue();
		} 
		
		String myObjectId = paramMap.getObjectId();

		SurrogateObject mySurrogate = new SurrogateObject(myObjectId);

		// For example, an input value of "12.5" and a new unit of "kg" write "12.5 kg" back as the
		// weight.
		String attributeValue = mySurrogate.getData("attribute[" + LUCConstants.ATTR_WEIGHT + "].inputvalue");

		mySurrogate.setAttributeValue(LUCConstants.ATTR_WEIGHT, attributeValue + " " + attributeNewValue);

		return null;
	}
}
