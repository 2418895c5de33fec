/*
 * Filters BOM rows, set beforehand through setMapList, by each row's "type.derived" value and by
 * whether UtilHelper.isStyleComponent reports the row's id as connected. With the flag true (the
 * default) it keeps rows that are neither fabric nor trim, plus connected fabric or trim rows.
 * With the flag false it keeps exactly the complement: unconnected fabric or trim rows.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

public class GetNonFabricTrimBOMMaterialTask implements Task<MapList>
{
	/**
	 * Input rows; execute reads "type.derived" and "id" from each and needs this set first.
	 */
	private MapList mapList = null;
	private static final String TYPEDERIVED = "type.derived";
	private boolean getBomForAddCMTCostFromBOM = true;
	
	public GetNonFabricTrimBOMMaterialTask()
	{
		getBomForAddCMTCostFromBOM = true;
		
	}

	public MapList execute()
	{
		MapList forDeleteTaskmapList = mapList;
		MapList filteredTemp = new MapList();
		int sz = forDeleteTaskmapList.size();
		for (int j = 0; j < sz; j++)
		{
			Map tempMap = (Map) forDeleteTaskmapList.get(j);
			String type = (String) tempMap.get(TYPEDERIVED);
			
			
			String objectId = (String)tempMap.get("id");
			// One isStyleComponent call is made per row, whichever mode is active.
			boolean isConnected = UtilHelper.isStyleComponent(objectId);
			
			
			if(isGetBomForAddCMTCostFromBOM())
			{
				// Example: a fabric row that is not connected is dropped here, while a button row
				// of any other type is kept.
				if(!(SUCConstants.TYPE_FABRIC.equals(type) || SUCConstants.TYPE_TRIM.equals(type)) || isConnected)
					filteredTemp.add(tempMap);
			}
			else
			{
				// With the flag false, the same unconnected fabric row is the one kept, so the two
				// modes split any input between them.
				if((SUCConstants.TYPE_FABRIC.equals(type) || SUCConstants.TYPE_TRIM.equals(type)) && !isConnected)
					filteredTemp.add(tempMap);
			}
			
		}
		return filteredTemp;
	}

	public void setMapList(MapList tempMapList)
	{
		this.mapList = tempMapList;
	}

	public void setGetBomForAddCMTCostFromBOM(boolean getBomForAddCMTCostFromBOM)
	{
		this.getBomForAddCMTCostFromBOM = getBomForAddCMTCostFromBOM;
	}

	public boolean isGetBomForAddCMTCostFromBOM()
	{
		return getBomForAddCMTCostFromBOM;
	}
}
