/*
 * Stores a miscellaneous cost entered on an RFQ either as a percentage or as an amount, as the
 * RFQ's cost-by attribute says, and sets the other one to zero. The ProgramMap comes through the
 * constructor and supplies the object id and the new value; execute returns 0.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.HashMap;
import java.util.Map;

public class UpdateRFQMiscellaneousCostTask implements Task<Integer> {

	protected ProgramMap programMap = null;

	public UpdateRFQMiscellaneousCostTask(ProgramMap programMap) {
		super();
		this.programMap = programMap;
	}

	@Override
	public Integer execute() {
		// params
		ParamMap paramMap = programMap.getParamMap();
		String objectId = paramMap.getObjectId();

		SurrogateObject rfqObj = new SurrogateObject(objectId);

		String costBy = rfqObj.getAttributeValue(RFQConstants.ATTR_MISCELLANEOUS_COST_BY);
		String newValue = paramMap.getNewValue();

		//desc:user input value maybe percentage 
		if("%".equals(costBy)){
			Map map = new HashMap();
			map.put(RFQConstants.ATTR_MISCELLANEOUS_COST_PERCENTAGE, newValue);
			map.put(RFQConstants.ATTR_MISCELLANEOUS_COST_AMOUNT, "0");
			// Both attributes are written in one call, so the unused one is reset to 0 together
			// with the new value.
			rfqObj.setAttributeValues(map);
		}else{
			//desc:set attribute value param
			Map map = new HashMap();
			// Example: cost-by of any value other than "%" with input 120 gives amount 120 and
			// percentage 0.
			map.put(RFQConstants.ATTR_MISCELLANEOUS_COST_AMOUNT, newValue);
			map.put(RFQConstants.ATTR_MISCELLANEOUS_COST_PERCENTAGE, "0");
			rfqObj.setAttributeValues(map);
		}


		return 0;
	}
}
