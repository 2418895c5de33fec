/*
 * Returns the name of each row in the program map's object list, in order, as the item name column
 * of the cost summary table.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <code>GetQuotationCostSummaryItemNameDisplayTask</code>
 */
public class GetQuotationCostSummaryItemNameDisplayTask implements Task<Vector> {
	 private ProgramMap programMap = null;
	 public GetQuotationCostSummaryItemNameDisplayTask(ProgramMap programMap){
		 this.programMap = programMap;
	 }
	 @Override
	 public Vector execute(){
		 Vector result = new Vector();
		 List objectList =  (List)this.programMap.getObjectList();
		 for(Iterator iterator = objectList.iterator(); iterator.hasNext();){
			 Map contactInfoMap = (Map)iterator.next();
			 // A row without a name adds null, so the result still has one entry per row.
			 String costItemName = (String)contactInfoMap.get("name");
			 result.add(costItemName);
		 }
		 return result;
	 }
}
