/*
 * Returns one value per table row: an empty string for SUC sub-product rows, and for every other
 * row the pack count, read once from the parent object through the product-supplier-unit-cost
 * relationship.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetSUCMaterialPackCountValueTask implements Task<Vector<String>> {

	private ProgramMap programMap = null;

	public GetSUCMaterialPackCountValueTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector<String> execute()
	{
		Vector<String> vReturn = new Vector<String>();
		List lObjects = programMap.getObjectList();
		
		ParamList paramList = programMap.getParamList();
		String parentId =(String)paramList.get("objectId");

         SurrogateObject so=new SurrogateObject(parentId); 
         ExpressionBuilder eb= new ExpressionBuilder();
		// The pack count is read once from the parent and reused for each row, so all
		// non-sub-product rows show the same value.
		String packCountExpr = eb.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().attribute(SUCConstants.ATTR_PACK_COUNT);
		
		String packCount=so.getData(packCountExpr);
         
		for(Iterator<?> iter = lObjects.iterator();iter.hasNext();)
		{
			Map infoMap = (Map)iter.next();
			String objectId = (String)infoMap.get("id");
			so=new SurrogateObject(objectId);  
			// Each row's type is checked through its own SurrogateObject, and the returned vector
			// keeps the row order of objectList.
			boolean isSubProd =so.isKindOf(SUCConstants.TYPE_SUC_SUB_PRODUCT);
			if(isSubProd)
				vReturn.add("");
			else
				vReturn.add(packCount);

		}
		return vReturn;
	}

}
