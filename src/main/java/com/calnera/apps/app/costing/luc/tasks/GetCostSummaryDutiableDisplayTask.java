/*
 * Collects each row's "Dutiable Cost Value" from the program map's object list, in list order.
 * When the "convertCurrency" parameter parses as true, those values and each row's "From Currency"
 * go to GetUserPerferenceCurrency for conversion.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.MathHelper;

import java.math.MathContext;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetCostSummaryDutiableDisplayTask implements
		Task<Vector> {
	private ProgramMap programMap = null;
	private MathContext mc = null;
	
	public GetCostSummaryDutiableDisplayTask(ProgramMap aProgramMap)
	{
		programMap = aProgramMap;
		mc = MathHelper.getContext();
	}
	@Override
	public Vector execute() {
		Vector values = new Vector();
		Vector currency = new Vector();
		boolean isConvertCurrency = false;
		String strConvertCurrency = (String) programMap.getParamList().get("convertCurrency");
		if(strConvertCurrency != null && strConvertCurrency.length()>0)
		{
			isConvertCurrency = Boolean.parseBoolean(strConvertCurrency);
		}
		List lstObjects = programMap.getObjectList();
		for (int i = 0; i < lstObjects.size(); i++) {
			Map map = (Map) lstObjects.get(i);
			// Unlike the cost display task, missing values are added as they are rather than as
			// "0.0". Currencies are gathered even when no conversion follows.
			String mapValue = (String) map.get("Dutiable Cost Value");
			String sCurrency = (String) map.get("From Currency");
			currency.add(sCurrency);
			values.add(mapValue);
		}
		if(isConvertCurrency)
		{
			try {
				GetUserPerferenceCurrency oGetUOPerferenceCurrency = new GetUserPerferenceCurrency(values,currency,mc);
				// A failed conversion is logged, and the raw values are returned unchanged.
				values = oGetUOPerferenceCurrency.convertValues();
			} catch (Exception e) {
				LogUtil.error(LUCConstants.PACKAGE_NAME,e.toString(),e);
			}			
		}
		return values;
	}
}
