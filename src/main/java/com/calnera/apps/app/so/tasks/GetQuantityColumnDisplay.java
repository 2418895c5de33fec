/*
 * Produces a quantity cell for every row of a table, in row order, choosing the source by the
 * row's type. Sample orders show the sum of total order quantity over their connected sample order
 * lines. Allocations show their own order quantity, delivery tracking rows stay blank, and any
 * other type shows its own total order quantity attribute.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetQuantityColumnDisplay implements Task<Vector>{
	
	private ProgramMap programMap = null;	
	
	 public GetQuantityColumnDisplay(ProgramMap programMap){
		 this.programMap = programMap;
	}
	
	@Override
	public Vector execute(){	 
		Vector vShowValue = new Vector();
		
		// Getting the information about the Object from the Related Objects
		List<?> lstObjectList = programMap.getObjectList();

		// Iterator for Related Objects
		Iterator<?> objectListItr = lstObjectList.iterator();
		
		while(objectListItr.hasNext()){

			// Creating the map from the Related Object from the iterator
			Map relObjMap = (Map) objectListItr.next();
			// Getting the ID of the Object
			String objId = (String) relObjMap.get("id");
			
			String objType = (String)relObjMap.get("type");
			
			SurrogateObject soObj =  new SurrogateObject(objId);
			
			if (objType.equals(SampleOrderConstants.TYPE_SAMPLE_ORDER)) {		
				String strQuantitySelect = new ExpressionBuilder().attribute(SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY).toString();
				
				List<String> lBusSelect	= new ArrayList<String>();
				lBusSelect.add(strQuantitySelect);		
				List<String> lRelSelect	= new ArrayList<String>();
				// No where clause is passed, so every connected line counts toward the total
				// whatever its state.
				List mlSOLines = soObj.getRelatedObjects(SampleOrderConstants.REL_SAMPLE_ORDER_LINE, SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE, false, true, 1, lBusSelect, lRelSelect, "", "", "", "", null);
				
				int nTotalOrderQuantity = 0;
				if(mlSOLines != null && mlSOLines.size()>0) { 
					Iterator<?> objectLinesItr = mlSOLines.iterator();
					while(objectLinesItr.hasNext()){
						Map mOrderLine = (Map) objectLinesItr.next();

						// Each line value is parsed as an int; lines of "10", "5" and "0" give 15.
						// A blank or non-numeric value throws NumberFormatException.
						nTotalOrderQuantity+=Integer.parseInt((String)mOrderLine.get(strQuantitySelect));
					}
				}
				// An order with no lines shows "0" rather than an empty cell.
				vShowValue.add(String.valueOf(nTotalOrderQuantity));	
			} else if(objType.equals(SampleOrderConstants.TYPE_SAMPLE_ORDER_ALLOCATION)) {			
				vShowValue.add(soObj.getAttributeValue(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY));
			} else if(objType.equals(SampleOrderConstants.TYPE_DELIVERY_TRACKING)) {			
				vShowValue.add("");
			} else {	
				vShowValue.add(soObj.getAttributeValue(SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY));	
			}	
		}
		return vShowValue;
	}	
}
