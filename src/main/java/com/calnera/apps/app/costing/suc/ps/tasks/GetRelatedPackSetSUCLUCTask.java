/*
 * Fetches the related costing rows for the object in programMap by passing the object id and the
 * request's state filter, as packed JPO arguments, to SUCHelper. BOM variant and product-type
 * objects go to getProductSUCCosting; any other object goes to getRelatedLUC. A marker map whose
 * "expandMultiLevelsJPO" value is "true" is then added after the helper's rows. On an exception
 * the error is logged and the list is returned without the marker.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

public class GetRelatedPackSetSUCLUCTask implements Task<MapList>{
	
	/**
	 * constructor
	 * 
	 * @param programMap
	 */
	public GetRelatedPackSetSUCLUCTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	/**
	 * 
	 * do the task
	 * 
	 */
	public MapList execute(){
		MapList relatedObjectsList = new MapList();
		try{
			// get context of current user
			Context context = RunningState.getContext();
			// get Object id
			String id = programMap.getObjectId();
			
			SurrogateObject suo = new SurrogateObject(id);
			// get the object type
			suo.getTypeName();
			
			// Computed before the variant check, but it is used only when the object is not a BOM
			// variant.
			boolean caseProduct = suo.isKindOf(SUCConstants.TYPE_PRODUCTS);
			
			// expand object filter
			String stateFilter = (String)programMap.get("zymProductCostingSUCStateFilter");
			
			HashMap map = new HashMap();
			map.put("objectId", id);
			map.put("zymProductCostingSUCStateFilter", stateFilter);
			// The helpers receive the id and the state filter only through these packed args,
			// under the same key names.
			String[] args = JPO.packArgs(map);
			
			boolean caseVariant = suo.isKindOf(ApparelDomainConstants.TYPE_BOM_VARIANT);
			// The variant and product branches call the same helper with the same args; only other
			// objects take the LUC lookup.
			if(caseVariant)
			{
				relatedObjectsList = SUCHelper.getProductSUCCosting(context, args);
				
			}else 
			{
				// If this is TYPE_PRODUCTs
				if(caseProduct)
				{
					relatedObjectsList = SUCHelper.getProductSUCCosting(context, args);
					
					
				}else  // if it is the style related
				{
					relatedObjectsList = SUCHelper.getRelatedLUC(context, args);
				}
			}

			HashMap mapPlus = new HashMap();
			// Boolean.toString gives the string "true".
			mapPlus.put("expandMultiLevelsJPO", new Boolean(true).toString());
			// Added last, after the helper's rows, and only when no exception came first.
			relatedObjectsList.add(mapPlus);
			
		}catch(Exception e)
		{
			LogUtil.error(this.getClass().getPackage().getName(),e.toString(),e);
		}
				
		return relatedObjectsList;
	}
	
	public ProgramMap getProgramMap(){
		return programMap;
	}
	
	public void setProgramMap(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	private ProgramMap programMap = null;
}
