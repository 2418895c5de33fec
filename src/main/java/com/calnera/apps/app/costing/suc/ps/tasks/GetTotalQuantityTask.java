/*
 * Produces one total quantity string per row of the program map's objectList. It fetches each
 * object's type, quantity and pack count in one batch and multiplies quantity by pack count. Rows
 * whose type isFirstLevel reports as a sub product, CMT SUC or full package SUC get a blank
 * instead, and rows missing either number get 0.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * This class will calculate Total Quantity = Material Quantity * Pack Count 
 *  
 */
public class GetTotalQuantityTask implements Task<Vector<String>>{
	private ProgramMap programMap = null;

	public GetTotalQuantityTask(ProgramMap programMap){
		this.programMap = programMap;
	}

	public Vector<String> execute() {
		RunningState.getContext();
		MapList objectList=(MapList)getProgramMap().get("objectList");
		String[] objectIds = new String[objectList.size()];
		String attrnameQuantity = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUANTITY); 
		String attrNamePackCount = new ExpressionBuilder().attribute(SUCConstants.ATTR_PACK_COUNT);
		String[] retrieverSelect = new String[] { "type" , attrnameQuantity, attrNamePackCount };
		
		int i = 0;
		for (int index = 0; index < objectList.size(); index++) {
			Map objectMap = (Map) objectList.get(index);
			String id = (String) objectMap.get("id");
			objectIds[i++] = id;
		}

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
		// Each retrieved row adds exactly one entry below, so output order follows the order of
		// the retrieved data.
		List<Map> sucData = (List) objectInfoRetriever.getData(retrieverSelect);
		
	    Vector<String> returnVector = new Vector<String>();
	    String type = null;
		String quantity = null;
		String packCount = null;
		BigDecimal totalQuantity = null;
		try {
		    for (Map sucMap : sucData) {
		    	type = (String)sucMap.get("type");
		    	if (!isFirstLevel(type)) {
		    		quantity = (String) sucMap.get(attrnameQuantity);
		    		packCount = (String) sucMap.get(attrNamePackCount);
		    		// Both values are required; an empty string would make the BigDecimal
		    		// constructor throw.
		    		if (quantity == null || quantity.length() == 0 || packCount == null ||	packCount.length() == 0) {
		    			returnVector.add("0");
		    		}else{
		    			// An exact decimal product, e.g. quantity 2.5 and pack count 4 give 10.0;
		    			// toPlainString keeps large or small results out of exponent notation.
		    			totalQuantity = new BigDecimal(quantity).multiply(new BigDecimal(packCount));
		    			returnVector.add(totalQuantity.toPlainString());
		    		}
		    	}else{
		    		returnVector.add("");
		    	}
		    }
		} catch (Exception e) {
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}		
	   
		return returnVector;  
	}
	
	private boolean isFirstLevel(String type) {
		return SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type) || SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type);
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
