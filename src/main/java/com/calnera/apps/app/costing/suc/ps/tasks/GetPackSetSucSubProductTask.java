/*
 * Builds the row list for the object in programMap together with its sub-products, all of them
 * marked read-only. The root row is the object's own data map, and the child rows come from a
 * one-level expansion over the SUC sub-product relationship. A row is added only when expanding it
 * through the relationship named by expandRelName finds a connected object. Rows carry a sort key,
 * "a" for the root and "b" for children, and the list is sorted on it at the end. Any exception is
 * logged and the rows gathered so far are returned.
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
import java.util.List;
import java.util.Map;

public class GetPackSetSucSubProductTask implements Task<MapList>{

	/**
	 * 
	 * @param programMap
	 */
	public GetPackSetSucSubProductTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	public MapList execute(){

		// Returned even after an exception, holding whatever rows were added before it.
		MapList mpl = new MapList();
		String id = programMap.getObjectId();
		try{
			SurrogateObject suo = new SurrogateObject(id);
			
			//map from
			String eidEx = new ExpressionBuilder().from(SUCConstants.REL_SUC_SUB_PRODUCT).to().id().toString();
			List listExpr = new ArrayList();
			listExpr.add(eidEx);
			
			// The map holds the sub-product id select under its expression key; id, RowEditable
			// and the sort key are then written into this same map.
			Map map = suo.getData(listExpr);
			
			//put the builtin ID, the Row Editable column is "readonly"
			map.put("id", id);
			map.put("RowEditable", "readonly");
			// The root gets "a" and every child "b", so the final sort separates the root from its
			// sub-products.
			map.put("zymSortKey", "a");
			
			//add the map to list if not expand the null
			if(! expandNull(id))
				mpl.add(map);
			
			//map to
			List sels = new ArrayList();
			List miscs = new ArrayList();
			
			sels.add("id");
			
			//get related object of the suc
			List<Map> mapList = suo.getRelatedObjects(SUCConstants.REL_SUC_SUB_PRODUCT, SUCConstants.TYPE_SUC_SUB_PRODUCT,
					false, true, 1, sels, miscs, "","","","",null);
			
			// The root map may already be in mpl; it is the same object, so the level copied from
			// the first child also shows up in that row.
			if(mapList.size()>0)
			{
				map.put("level", mapList.get(0).get("level"));
			}
			
			// Each child costs one extra query through expandNull.
			for(Map t: mapList)
			{
				//add t only if its expansion is not empty
				if(! expandNull((String) t.get("id")))
				{
					t.put("RowEditable", "readonly");
					t.put("zymSortKey", "b");
					
					mpl.add(t);
				}
			}
			
			
			//SORT IT!
			mpl.addSortKey("zymSortKey", "descending", "String");
			// Sorts on zymSortKey as a descending String, using the key set on every row.
			mpl.sort();
			
		}catch(Exception e)
		{
			LogUtil.error(this.getClass().getPackage().getName(),e.toString(),e);
		}
				
		return mpl;
	}
	
	/**
	 * to determine whether the expand null or not
	 * @param id
	 * @return
	 */
	private boolean expandNull(String id)
	{
		// Runs one query per id and returns true when the select through getExpandRelName() is
		// null or empty, meaning nothing is connected.
		SurrogateObject suo = new SurrogateObject(id);
		String val = suo.getData(new ExpressionBuilder().relationship(getExpandRelName()).to().id().toString());
		
		return val == null || val.length() == 0;
	}
	

	public ProgramMap getProgramMap(){
		return programMap;
	}
	
	public void setProgramMap(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	private ProgramMap programMap = null;
	
	/**
	 * expandRelName is read by expandNull and should be set before execute; expandObjType is only
	 * stored and returned.
	 */
	private String expandRelName = null;
	private String expandObjType = null;

	public String getExpandRelName() {
		return expandRelName;
	}


	public void setExpandRelName(String expandRelName) {
		this.expandRelName = expandRelName;
	}


	public String getExpandObjType() {
		return expandObjType;
	}


	public void setExpandObjType(String expandObjType) {
		this.expandObjType = expandObjType;
	}
}
