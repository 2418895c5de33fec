/*
 * Produces one edit flag per result entry for shipment tracking objects. It batch-reads each row's
 * type, id and the current state of the object reached through the shipment-tracking relationship.
 * Shipment tracking rows may be edited unless that state equals the completed state. Rows of any
 * other type get false.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckEditAccessForShipmentTracking implements CellSecurityCheckAction {

	protected ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return this.programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public List<Boolean> execute() {
		List objList = this.programMap.getObjectList();
		List<Boolean> booleanList = new ArrayList<Boolean>();
		Boolean isA = false;
		
		// Builds a select that walks the shipment-tracking relationship and reads the current
		// state of the object found there.
		String currentSelect = new ExpressionBuilder().
				to(BMMConsts.REL_BMC_SHIPMENT_TRACKING).from().
				current().toString();
		
		List selectables = new ArrayList();
		selectables.add("type");
		selectables.add("id");
		selectables.add(currentSelect);
		
		
		String[] ids = Collections.valuesFromMaps(objList, "id", new String[0]);
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(ids);
	
		List result = objectInfoRetriever.getData(new String[]{"type","id",currentSelect});
		
		// One flag is added per batch result entry, so output order follows the result list.
		for(Iterator iter=result.iterator();iter.hasNext();){
			Map map = (Map) iter.next();
			String type = (String) map.get("type");
			if(type.equals(BMMConsts.TYPE_BMC_SHIPMENT_TRACKING)){
				String current = (String) map.get(currentSelect);
				// The comparison is case-sensitive: a state equal to the completed state sets isA
				// to true and adds false, and any other state adds true.
				isA = current.equals(BMMStates.COMPLETED.getState());
				booleanList.add(Boolean.valueOf(!isA));
			}else{
				booleanList.add(Boolean.valueOf(false));
			}
		}
		
		return booleanList;
	}

}
