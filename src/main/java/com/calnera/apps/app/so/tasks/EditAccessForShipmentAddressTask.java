/*
 * Produces one Boolean per row of the table's object list, in row order. A row gets TRUE when its
 * type is the sample order allocation type and FALSE otherwise, so only allocation rows are marked
 * for shipment address editing.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class EditAccessForShipmentAddressTask implements Task<StringList> {
	
	private ProgramMap programMap 						= null;
	
	public EditAccessForShipmentAddressTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	@Override
	public StringList execute(){
		StringList slCanIncludeShippmentAdd 			  = new StringList();
		List<?> lstObjectList							  = programMap.getObjectList();		
		Iterator<?> objectIterator						  = lstObjectList.iterator();		
		while(objectIterator.hasNext()){			
			// A row with no "type" entry gets FALSE, because equals is called on the constant and
			// is null-safe.
			Map mpObjectInfo = (Map) objectIterator.next();
			String strType	 = (String) mpObjectInfo.get("type");
			if(SampleOrderConstants.TYPE_SAMPLE_ORDER_ALLOCATION.equals(strType)){
				slCanIncludeShippmentAdd.add(Boolean.TRUE);
			}
			else
				slCanIncludeShippmentAdd.add(Boolean.FALSE);
		}
		return slCanIncludeShippmentAdd;

	}

}
