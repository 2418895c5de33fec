/*
 * Writes the request's new value into the country-of-import attribute of the request's parent
 * object, falling back to "Unassigned" when the value is null or empty.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;

/**
 * Mediator task that does its work once per execute call and returns null, because it produces no
 * result.
 */
public class UpdateDutyAttributeCountryOfImportTask implements Task<Void> {

	private ProgramMap programMap = null;

	public UpdateDutyAttributeCountryOfImportTask(ProgramMap programMap) {
		
    	this.programMap=programMap;
    }

	@Override
	public Void execute() {

		ParamMap paramMap = programMap.getParamMap();

		// The target is the request map's parent object, not the param map's object id.
		String myObjectId = programMap.getRequestMap().getParentObjectId();
		
		String attributeNewValue = "";
		// A null value and an empty string are handled alike, so clearing the field stores
		// "Unassigned" rather than a blank.
		if(paramMap.getNewValue() != null && paramMap.getNewValue().length() > 0)  {
			attributeNewValue =  paramMap.getNewValue();
		} else {		
			attributeNewValue = "Unassigned";	
		}
		
		SurrogateObject myObject = new SurrogateObject(myObjectId);

		myObject.setAttributeValue(LUCConstants.ATTR_COUNTRY_OF_IMPORT, attributeNewValue);

		return null;
	}

}
