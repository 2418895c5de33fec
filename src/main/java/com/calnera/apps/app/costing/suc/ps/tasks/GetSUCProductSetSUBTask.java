/*
 * Returns the miscellaneous cost attribute groups that are directly connected to the object whose
 * id the program map carries, as maps holding their ids. The lookup runs only when that object is
 * a CMT SUC, a full package SUC or a SUC sub product, so any other kind gives an empty list. Any
 * exception is logged and an empty list is returned, so callers never see it.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSUCProductSetSUBTask implements Task<MapList> {

	/**
	 * Read by execute for the object id on each call, so a map passed to the setter after
	 * construction changes which object later calls look at.
	 */
	private ProgramMap programMap = null;
	
	
	public GetSUCProductSetSUBTask(ProgramMap programMap)
	{
		this.programMap = programMap;
	}
	
	
	public MapList execute() 
	{
		String oid = this.programMap.getObjectId();
		
		MapList retList = new MapList();
		
		try
		{	
			// Level 1 stops the walk at objects attached straight to this one, so cost groups
			// further along the structure are not returned.
			int recurLevel = 1;  //1=current level,0=infinite levels
					
			SurrogateObject suc = new SurrogateObject(oid);
			
			// The three type names are passed as one comma-separated string, and the object passes
			// the check if it is of any one of them.
			if (suc.isKindOf(	SUCConstants.TYPE_CMT_SUC+","+SUCConstants.TYPE_FULL_PACKAGE_SUC+","+SUCConstants.TYPE_SUC_SUB_PRODUCT )){
				List<String> objectSelects = new ArrayList<String>();
			
				objectSelects.add("id");
				List<String> relationshipSelects = new ArrayList<String>();	
			
				// Both directions are true, so a cost group counts whether it sits on the to side
				// or the from side of the relationship. Only its id is selected.
				List<Map> list  = suc.getRelatedObjects(
						SUCConstants.REL_SUC_MISC_COST, 								    // relationship pattern
						SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP,		    // object pattern
						true, 												 // to direction
						true,                                            // from direction
						recurLevel,                                       // recursion level
						objectSelects,                                   // object selects
						relationshipSelects,                             // relationship selects
						"",                                              // object where clause
						"",                                              // relationship where clause
						"",                                              // pattern to filter
						"",                                              // postRelationshipPattern
						null);	
				// A null or empty result leaves retList empty rather than adding nothing or
				// failing.
				if(list != null && list.size()>0){
					retList.addAll(list);
				}
			}		
			
		}		
		catch(Exception e)
		{
			// The error is logged under this class's package name, and execution goes on to return
			// whatever retList holds.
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
