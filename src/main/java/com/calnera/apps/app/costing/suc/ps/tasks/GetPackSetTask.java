/*
 * Builds a short header list for the object id in programMap. The first row holds that id with a
 * marketing name and type. For a BOM variant, the name and type are read from the object at the
 * from-end of the BOM variant relationship, but the row keeps the variant's id. For any other
 * object, the sub-products come from SUCPackSet. When the object is a product pack with at least
 * one sub-product, a second row describes the parent product, read from the first sub-product.
 * Exceptions are logged and the rows built so far are returned.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPackSetTask implements Task<MapList>{

	/**
	 * 
	 * constructor
	 * 
	 * @param programMap
	 */
	public GetPackSetTask(ProgramMap programMap){
		this.programMap = programMap;
	};
	
	/**
	 * 
	 * do the task
	 * 
	 */
	public MapList execute(){

		MapList mpl = new MapList();
		// Stays null on the BOM variant branch, which rules out the second row.
		List resultList = null;

		String id = null;
		try{
			id = programMap.getObjectId();
			DomainObject dmo = new DomainObject(id);
			
			SurrogateObject suo;
			
			if(dmo.isKindOf(RunningState.getContext(), ApparelDomainConstants.TYPE_BOM_VARIANT))
			{
				// because we only get the BOM variant ID, so
				// find the style from the variant
				//map from
				String eidEx = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT).from().id().toString();
				// Reads the id of the object at the from-end of the BOM variant relationship; its
				// data supplies the name and type.
				String parId = dmo.getInfo(RunningState.getContext(), eidEx);
				suo = new SurrogateObject(parId);
			}else
			{
				suo = new SurrogateObject(id);
				
				// get sub product map
				SUCPackSet sucPackSet = new SUCPackSet();
				// Only the non-variant branch fetches sub-products, using the original id.
				resultList = sucPackSet.getSubProducts(id);
			}
			
			//map from
			String productNameEx = new ExpressionBuilder().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			
			List listExpr = new ArrayList();
			listExpr.add(productNameEx);
			listExpr.add("type");
			
			
			Map map = suo.getData(listExpr);
			
			//put the ID, the marketing name and the type
			String name = (String) map.get(productNameEx);
			String type = (String) map.get("type");
			
			// Always stores the requested id, even when name and type came from the parent object.
			HashMap thisMap = new HashMap();
			thisMap.put("id", id);
			thisMap.put("name", name);
			thisMap.put("type", type);
			// Inserted at index 0 so this row comes first.
			mpl.add(0, thisMap);
			
			//the object is a pack.
			if(type.equals(SUCConstants.TYPE_PRODUCT_PACK) && resultList!=null && resultList.size()>0 )
			{
				// These expression strings are also the keys read from the sub-product map; if
				// getSubProducts returns maps without them, parent id and name are null.
				String productId = new ExpressionBuilder().to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from().id().toString();
	            String productName = new ExpressionBuilder().to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME).toString();
				
	            // Only the first sub-product is used to find the parent product.
	            Map madMap = (Map)resultList.get(0);

				String parent_id = (String) madMap.get(productId);
	            String parent_name = (String) madMap.get(productName);

	            HashMap newThisMap = new HashMap();
	            newThisMap.put("id", parent_id);
	            newThisMap.put("name", parent_name);
	            newThisMap.put("type", SUCConstants.TYPE_PRODUCTS);
	            
				// Placed at index 1, straight after the header row.
				mpl.add(1, newThisMap);
			}
			
			
		}catch(Exception e)
		{
			LogUtil.error(this.getClass().getPackage().getName(),e.toString(),e);
			e.printStackTrace();
		}
				
		return mpl;
	}
	
	
	public ProgramMap getProgramMap(){
		return programMap;
	};
	
	public void setProgramMap(ProgramMap programMap){
		this.programMap = programMap;
	};
	
	private ProgramMap programMap = null;
}
