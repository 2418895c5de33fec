/*
 * Builds one edit-access flag per row of the program map's object list for the column named in its
 * column map.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.util.StringList;

/**
 * 
 * Core Java class for determining column access in LUC Summary Table
 * 
 */
public class CheckLUCCostSummaryColumnEditAccessTask implements Task<StringList> {
	private ProgramMap programMap = null;
	
	public CheckLUCCostSummaryColumnEditAccessTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public StringList execute() {
		StringList resultList = new StringList();
		MapList combinedObjMapList = (MapList)programMap.get("objectList");
		
		for (Object objMapObj : combinedObjMapList) {
			Map combinedObjMap = (Map)objMapObj;
			String objectIdObj = (String)combinedObjMap.get("id");
			// Row ids are split on "~": the second part is the origin id and the last part is the
			// tree id. For example, "x~1~y~16" gives origin 1 and tree 16, which makes the Cost
			// and Remarks columns editable. Every other row gets false. Ids with fewer than two
			// parts, or with non-numeric parts, throw.
			String[] objectIdSplit = objectIdObj.split("~");
			String lucOID = objectIdSplit[0];
			int originId = Integer.valueOf(objectIdSplit[1]);
			int treeId = Integer.valueOf(objectIdSplit[objectIdSplit.length - 1]);

			String columnDataName = (String)programMap.getColumnMap().get("name");
			
			if (originId == 1 && treeId == 16 
					&& ("Cost".equals(columnDataName)
							|| "Remarks"
									.equals(columnDataName))) {
				resultList.add(Boolean.TRUE);
			} else {
				resultList.add(Boolean.FALSE);
			}
		}
		
		return resultList;
	}	
}
