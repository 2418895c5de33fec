/*
 * Builds the list of cost values shown in a cost summary, one entry per row of the program map's
 * object list and in the same order. Each row's id is split on "~" into an object id, a row type
 * and a final code. For some code and row-type pairs, the value is re-read from the object's
 * miscellaneous or total cost attribute instead of the row's "Cost Value". Blank values become
 * "0.0". When the "convertCurrency" parameter is true, the list and each row's "From Currency" go
 * to GetUserPerferenceCurrency for conversion.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.MathHelper;

import java.math.MathContext;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetCostSummaryCostDisplayTask implements
		Task<Vector>{
	private ProgramMap programMap = null;
	private MathContext mc = null;
	
	public GetCostSummaryCostDisplayTask(ProgramMap aProgramMap)
	{
		programMap = aProgramMap;
		mc = MathHelper.getContext();
	}
	
	@Override
	public Vector execute() {
		Vector values = new Vector();
		Vector currency = new Vector();
		List lstObjects = programMap.getObjectList();
		boolean isConvertCurrency = false;
		// A missing or empty parameter leaves conversion off. Boolean.parseBoolean also gives
		// false for any text other than "true", ignoring case.
		String strConvertCurrency = (String) programMap.getParamList().get("convertCurrency");
		if(strConvertCurrency != null && strConvertCurrency.length()>0)
		{
			isConvertCurrency = Boolean.parseBoolean(strConvertCurrency);
		}
		
		for (int i = 0; i < lstObjects.size(); i++) {
			Map map = (Map) lstObjects.get(i);
			String mapValue = (String) map.get("Cost Value");
			String id = (String) map.get("id");
			// The id needs at least two "~"-separated parts, with a numeric second and last part,
			// or indexing or Integer.valueOf throws. For "abc~1~16", oid is "abc", rowType is 1
			// and lastInfo is 16, so the miscellaneous cost attribute is used.
			String idInfo[]  = id.split("~");
			String oid = idInfo[0];
			int rowType = Integer.valueOf(idInfo[1]);
			int lastInfo = Integer.valueOf(idInfo[idInfo.length-1]);
			// Other row types with code 16, and code 17 with a row type other than 0, keep the
			// row's own Cost Value.
			if (lastInfo == 16) {				
				if (rowType == 0)
					mapValue = new SurrogateObject(oid).getAttributeValue(LUCConstants.ATTR_TOTAL_MISC_COST);
				else if (rowType == 1)
					mapValue = new SurrogateObject(oid).getAttributeValue(LUCConstants.ATTR_MISC_COST);
			}
			else if (lastInfo == 17 && rowType ==0) {
				mapValue = new SurrogateObject(oid).getAttributeValue(LUCConstants.ATTR_TOTAL_COST);
			}
			
			String sCurrency = (String) map.get("From Currency");
			// Missing cost values are shown as zero
			if(mapValue == null || mapValue.length() == 0){
				mapValue = "0.0";
			}	
			values.add(mapValue);
			// Currencies are collected only when converting, so they line up one-to-one with
			// values by index.
			if(isConvertCurrency)
			{
				currency.add(sCurrency);
			}
		}
		// If conversion throws, the error is logged and the unconverted values are returned.
		if(isConvertCurrency)
		{
			try {
				GetUserPerferenceCurrency oGetUOPerferenceCurrency = new GetUserPerferenceCurrency(values,currency,mc);
				values = oGetUOPerferenceCurrency.convertValues();
			} catch (Exception e) {
				LogUtil.error(LUCConstants.PACKAGE_NAME,e.toString(),e);
			}			
		}
		return values;
	}	
}
