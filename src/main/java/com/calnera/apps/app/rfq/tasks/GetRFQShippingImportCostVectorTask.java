/*
 * Reads the shipping import cost mode plus its percentage and amount for each object in the
 * program map's list, in one batch. It returns one string per object, in list order. The value
 * shown depends on the mode.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetRFQShippingImportCostVectorTask implements Task<Vector<String>> {

	protected ProgramMap programMap = null;

	public GetRFQShippingImportCostVectorTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	@Override
	public Vector<String> execute() {
		Vector<String> resultVector = new Vector<String>();
		List objectList = programMap.getObjectList();
		// Ids are copied in list order, and each map needs a String under "id".
		String[] objectIds = new String[objectList.size()];
		int i = 0;
		for (Object objectObj : objectList) {
			Map objectMap = (Map)objectObj;
			objectIds[i++] = (String)objectMap.get("id");
		}
		String SEL_SHIPPING_IMPORT_COST_BY = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_BY);
		String SEL_SHIPPING_IMPORT_COST_PERCENTAGE = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE);
		String SEL_SHIPPING_IMPORT_COST_AMOUNT = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT);
		
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(
				objectIds);
		// Row j of infoList is taken to belong to objectIds[j].
		List<Map<String, String>> infoList = objectInfoRetriever
				.getData(new String[] { SEL_SHIPPING_IMPORT_COST_BY, SEL_SHIPPING_IMPORT_COST_PERCENTAGE, SEL_SHIPPING_IMPORT_COST_AMOUNT });
		for (int j = 0; j < objectIds.length; ++j) {
			Map<String, String> objectMap = infoList.get(j);
			String shippingImportBy = objectMap
					.get(SEL_SHIPPING_IMPORT_COST_BY);
			// A mode of "%" shows the percentage, for example "12". A mode of "$" shows the
			// amount, for example "3.50". An empty or other mode gives "".
			if ("%".equals(shippingImportBy)) {
				resultVector.add(objectMap.get(SEL_SHIPPING_IMPORT_COST_PERCENTAGE));
			} else if ("$".equals(shippingImportBy)){
				resultVector.add(objectMap.get(SEL_SHIPPING_IMPORT_COST_AMOUNT));
			} else {
				resultVector.add("");
			}
		}
		return resultVector;
	}

}
