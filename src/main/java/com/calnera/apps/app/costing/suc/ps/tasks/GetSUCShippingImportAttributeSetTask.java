/*
 * Returns a single-map list for the object whose id the program map carries. The map holds the id
 * of the object reached from it along the SUC sub product relationship, plus the object's own id
 * under "id". If any exception occurs, it is logged and the list comes back empty.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Map;

public class GetSUCShippingImportAttributeSetTask implements Task<MapList> {

	private ProgramMap programMap = null;
	
	
	public GetSUCShippingImportAttributeSetTask(ProgramMap programMap)
	{
		this.programMap = programMap;
	}
	
	
	public MapList execute() 
	{
		String oid = this.programMap.getObjectId();
		
		MapList retList = new MapList();
		
		try
		{	
			SurrogateObject sucSubProduct = new SurrogateObject(oid);
			
			// The path leaves this object on the from side of the SUC sub product relationship and
			// selects the id of the object on its to side.
			String relatedObjectIdPattern = new ExpressionBuilder().
			from(SUCConstants.REL_SUC_SUB_PRODUCT).to().
			id().
			toString();
			
			ArrayList<String> slObjSelect = new ArrayList<String>();
			
			slObjSelect.add(relatedObjectIdPattern);
			Map objectMap = sucSubProduct.getData(slObjSelect);
			// Adds the object's own id so a caller gets both ends of the link in one map.
			objectMap.put("id", oid);
			
			// The list is empty at this point, so inserting at index 0 makes this map its only
			// entry.
			retList.add(0, objectMap);
			
			
		}		
		catch(Exception e)
		{
			LogUtil.error(getClass().getPackage().getName(), e.toString(), e);
		}
		
		return retList;		
	}

	
	
	public ProgramMap getProgramMap() {
		return this.programMap;
	}
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

}
