/*
 * Returns false when the SUC is itself a product set or is connected to a product of the product
 * set type, and returns true otherwise. It also returns true when no object id is found in the
 * program map or its request map.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.Map;

public class CheckSelectableMC implements Task<Boolean> {
	
	private ProgramMap programMap = null;
	
	public CheckSelectableMC(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	@Override
	public Boolean execute() {
		Boolean result = true;
		@SuppressWarnings("unchecked")
		Map<String, String> requestMap = (Map<String, String>) programMap.get("requestMap");
		String sucId = (String) programMap.get("objectId");
		
		// When the program map has no object id, the request map's objectId is tried; if both are
		// missing or empty, the check passes.
		if(null == sucId || sucId.length() == 0) {
			if (null != requestMap) {
				sucId = requestMap.get("objectId");
			}
			
			if (null == sucId || sucId.length() == 0) {
				return result;
			}
		}
		
		SurrogateObject sucObj = new SurrogateObject(sucId);

		// Type of the product the SUC is connected to.
		String prodExp = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().type().toString();
		
		ArrayList<String> selectables = new ArrayList<String>();
	
		selectables.add("type");
		selectables.add(prodExp);
		
		// A single getData call fetches both the SUC type and the connected product's type.
		Map<String, String> data = sucObj.getData(selectables);
		if(SUCConstants.TYPE_PRODUCT_SET.equals(data.get("type")) ||
				SUCConstants.TYPE_PRODUCT_SET.equals(data.get(prodExp))) {
			// Evaluates to false.
			return !true;
		}
		
		return result;
	}
}
