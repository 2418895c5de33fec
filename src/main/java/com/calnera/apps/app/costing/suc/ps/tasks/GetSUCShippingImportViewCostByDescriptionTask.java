/*
 * Builds the shipping/import cost rows for a SUC or sub product view, with one row per distinct
 * cost description. It first sets the description and net cost attributes on the base task. It
 * then walks two levels through sub products to the shipping/import cost attribute groups and
 * keeps the first group seen for each description. Each kept group gets the description and the
 * total computed for it by getTypeTotal. Finally sort moves the row whose description equals OTHER
 * to the end. Any exception is logged and whatever rows were added before it are returned.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetSUCShippingImportViewCostByDescriptionTask extends GetViewCostByOneTableColumnTask implements Task<MapList>{
	/**
	 * Map key under which execute stores the total that getTypeTotal returns for a row's
	 * description.
	 */
	public static final String TOTAL_DATA_PARAM_NAME = "thisTotalData";
	/**
	 * Map key under which execute stores the row's description. sort reads this key to find the
	 * OTHER row.
	 */
	public static final String COST_TYPE_PARAM_NAME = "thisCostType";
	
	public GetSUCShippingImportViewCostByDescriptionTask(ProgramMap programMap)
	{
		 super(programMap);
	}

	/**
	 * Description value that sort pulls out of its place and appends after every other row.
	 */
	public final static String OTHER =ApparelDomainConstants.ATTRIBUTE_OTHER;

	public MapList execute() 
	{
		String oid = this.getProgramMap().getObjectId();
		
		MapList retList = new MapList();
		
		try
		{	
			// Two levels lets the walk pass through a connected sub product and reach the cost
			// groups attached to it, as well as groups attached directly to this object.
			int recurLevel = 2;  //1=current level,0=infinite levels
					
			SurrogateObject supplierUnitCost = new SurrogateObject(oid);
			String type = supplierUnitCost.getData("type");
			
			// The type is compared for exact equality, so subtypes of these three types do not
			// pass this check.
			boolean isSucSub = SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type) || SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type);
			
			if (isSucSub)
			{
				List<String> objectSelects = new ArrayList<String>();
			
				objectSelects.add("id");
				objectSelects.add("type");   
				List<String> relationshipSelects = new ArrayList<String>();	
				// These setters must run before the two getter calls below, because the select
				// expressions are built from the attributes they set.
				this.setCostTypeAttribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
				this.setCostNetAttribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);	
				
				String costType=	new ExpressionBuilder().attribute(this.getCostTypeAttribute());
				String costNet =  new ExpressionBuilder().attribute(this.getCostNetAttribute());
				objectSelects.add(costType);
				objectSelects.add(costNet);
						
			
				// Both relationship and both type patterns are comma-joined, so the result mixes
				// sub product rows with cost group rows. Each row carries its id, type,
				// description and net cost.
				List<Map> list  = supplierUnitCost.getRelatedObjects(
						SUCConstants.REL_SUC_SUB_PRODUCT+","+SUCConstants.REL_SUC_SHIP_IMPORT_COST, 								
						SUCConstants.TYPE_SUC_SUB_PRODUCT+","+SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP,		    // object pattern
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
			
				// Collects the first map found for each description, in the order the walk
				// returned them.
				ArrayList<Map> retList1 = new ArrayList();
					//this make sure there is no duplicate cost in description colum
				String[] descriptions =new String[list.size()];
				// The descriptions array is sized to the list, and index moves forward once per
				// row of either type, so it never passes the array length.
				int  index =0;
				for (Iterator iterator = list.iterator(); iterator
						.hasNext();) {
					String thisCostType=null;
					String thisTotalData=null;
					Map thisMap = (Map) iterator.next();
					String id = thisMap.get("id").toString();
					// Each row's object is opened by id so that its description and type name are
					// read straight from the object.
					SurrogateObject suc= new SurrogateObject(id);
					if(suc != null){
						String desc=suc.getAttributeValue(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
						thisCostType=desc;
						thisTotalData=null;
						String typeName = suc.getTypeName();
						// Only cost attribute group rows can become output, and sub product rows
						// are skipped.
						if(typeName != null &&typeName.equals(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP)){
							// Later groups with a description already stored in descriptions are
							// dropped. Their amounts reach the output only through the total that
							// getTypeTotal computes over the whole list.
							if(!this.typeExit(descriptions,desc)){
								descriptions[index]=desc; //new description 
								retList1.add(thisMap);
								  thisTotalData =this.getTypeTotal(list, desc);
								thisMap.put(this.TOTAL_DATA_PARAM_NAME, thisTotalData);
								thisMap.put(this.COST_TYPE_PARAM_NAME, thisCostType);
							}
							
							index++;	
						}else{
							index++;
						}
					
					}
					
				}
				
				// Sorting and copying happen only when the walk returned rows; otherwise the
				// result stays empty.
				if(list != null && list.size()>0){
					List sortResultList=this.sort(retList1);
					retList.addAll(sortResultList);
				}
			}		
			
		}		
		catch(Exception e)
		{
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		
		return retList;		
	}
		/**
	     * Moves the entry whose cost type is OTHER to the end of the list.
	 */
		 private ArrayList<Map> sort(ArrayList<Map> list){
				// The maps that are not OTHER are added in their incoming order, so sort changes
				// nothing else about the sequence.
				ArrayList<Map> returnList =new ArrayList<Map>();
				Map otherMap=null;
				for (Iterator<Map> iterator = list.iterator(); iterator.hasNext();) {
					Map map = iterator.next();
					String type= (String)map.get(this.COST_TYPE_PARAM_NAME);
					if(this.OTHER.equals(type)){
						otherMap=map;
						
					}else{
						returnList.add(map);
					}
					
				}
				// When no row has the OTHER description, the result is the input order unchanged.
				if(otherMap != null){
					returnList.add(otherMap);
				}	
				return returnList;
			}
		
}
