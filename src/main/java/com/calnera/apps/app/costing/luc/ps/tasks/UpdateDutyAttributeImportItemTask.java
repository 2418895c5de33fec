/*
 * Copies the request's new value into the import-item attribute of each set product that
 * RetreiveSetProductDutyTask returns for the request's parent object. An empty or missing value is
 * written as "0". Each product is updated by its own attribute call, one after another.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.math.BigDecimal;
import java.util.Map;

public class UpdateDutyAttributeImportItemTask implements Task<Void> {

	private ProgramMap programMap = null;

	public UpdateDutyAttributeImportItemTask(ProgramMap programMap) {
		
    	this.programMap=programMap;
    }

	@Override
	public Void execute() {

		ParamMap paramMap = programMap.getParamMap();

		String myObjectId = programMap.getRequestMap().getParentObjectId();

		// BigDecimal.ZERO.toPlainString() yields "0", the value written when no new value is
		// given.
		String attributeNewValue = BigDecimal.ZERO.toPlainString();
		
		if(paramMap.getNewValue() != null && paramMap.getNewValue().length() > 0)  {
			
			attributeNewValue = paramMap.getNewValue();
		} 
			
		// iterate through all set products and update the attribute value

		for(Map m : new RetreiveSetProductDutyTask(myObjectId).execute()) {

			// Each row from the retrieval task must carry the product's object id under the key
			// "id".
			String productId = (String)m.get("id");

			SurrogateObject product = new SurrogateObject(productId);

			// Every set product receives the same value; for example, "1" marks all of them with
			// "1".
			product.setAttributeValue(LUCConstants.ATTR_IMPORT_ITEM, attributeNewValue);	    	
		}

		return null;
	}
}
