/*
 * Stores the shipping and import cost entered on an RFQ as a percentage or an amount, as its
 * cost-by attribute says, and writes 0 to the other. The ProgramMap from the constructor supplies
 * the object id and the new value; execute returns 0.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.HashMap;
import java.util.Map;

public class UpdateShippingImportCostTask implements Task<Integer> {

	protected ProgramMap programMap = null;

	public UpdateShippingImportCostTask(ProgramMap programMap) {
		super();
		this.programMap = programMap;
	}

	@Override
	public Integer execute() {
		ParamMap paramMap = programMap.getParamMap();
		String objectId = paramMap.getObjectId();

		SurrogateObject rfqObj = new SurrogateObject(objectId);
		
		String calBy = rfqObj.getAttributeValue(RFQConstants.ATTR_SHIPPING_IMPORT_COST_BY);
		String newValue = paramMap.getNewValue();

		// Only the exact value "%" means percentage. Example: cost-by "%" with input 8 gives
		// percentage 8 and amount 0, while any other cost-by gives amount 8 and percentage 0.
		if("%".equals(calBy)){
			Map paramsMap = new HashMap();
			paramsMap.put(RFQConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE, newValue);
			paramsMap.put(RFQConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT, "0");
			// Writing both attributes together leaves the unused one at 0 after the edit.
			rfqObj.setAttributeValues(paramsMap);
			
		}else{
			Map paramsMap = new HashMap();
			paramsMap.put(RFQConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT, newValue);
			paramsMap.put(RFQConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE, "0");
			rfqObj.setAttributeValues(paramsMap);
		}
		
		return 0;
	}
}
