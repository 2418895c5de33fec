/*
 * Returns one edit-access flag per row for the column named in columnMap. ImportItem and COI cells
 * are editable only on parent LUC sub products, and GarmentWeight and GarmentWeightUOM cells only
 * on non-parents, as decided by LUCPSHelper.isParent. Names match case-insensitively; for any
 * other column name nothing is added and the list comes back empty.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.luc.LUCPSHelper;

import java.util.HashMap;
import java.util.List;

import matrix.util.StringList;

public class CheckCellEditAccessTask implements Task<List<String>>{
	
	private ProgramMap programMap = null;
	
	public CheckCellEditAccessTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	public StringList execute() {
		List objectList = (List)programMap.get("objectList");
		HashMap columnMap = (HashMap)programMap.get("columnMap");
		
		String attributename = (String)columnMap.get("name");

		String[] lucSubProdIds = Collections.valuesFromMaps(objectList, "id", new String[]{});
		StringList returnList = new StringList();

		int size = objectList.size();
		for(int i=0; i < size; i++) {
			// The column name does not change inside the loop, so either every row gets a flag or
			// none does.
			if(attributename.equalsIgnoreCase("ImportItem") || attributename.equalsIgnoreCase("COI")){
				boolean isParent = LUCPSHelper.isParent(lucSubProdIds[i]);
				if(isParent){
					returnList.add(true);
				}else{
					returnList.add(false);
				}
			} else if (attributename.equalsIgnoreCase("GarmentWeight") || attributename.equalsIgnoreCase("GarmentWeightUOM")) {
				if (LUCPSHelper.isParent(lucSubProdIds[i])) {
					returnList.add(false);
				} else {
					returnList.add(true);
				}
			}
		}
		
		return returnList;
	}

}
