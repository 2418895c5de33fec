/*
 * Builds read-only quota charge rows for a cost summary from a "~"-joined id string whose first
 * part is the parent object id. With two parts, one row comes from the parent itself, labelled
 * with the marketing name of the product linked to it. With three parts, there is one row for each
 * SUC sub product directly linked to the parent. Every row sets SUC to the quota charge and sets
 * Dutiable to that same charge only when the dutiable flag is "1", otherwise "0.0". Its id is the
 * input string with the row object's id appended. Any other part count yields an empty list, and
 * findCostItems always returns an empty list.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetSUCQuotaChargeCostItems extends RetrieverSUCCostSummaryItems {

	public GetSUCQuotaChargeCostItems(String dummyIds)
	{
		// Hands the base class a shipping/import net cost expression and a total dutiable cost
		// expression. execute itself reads neither.
		super(dummyIds, new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET), new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST));
	}
	
	public List<Map<String, String>> execute() {
		
		List<Map<String, String>> retList = new ArrayList();
		
		// Example: "P~Q" splits into ["P","Q"], so parentId is P and the two-part branch runs,
		// giving the row id "P~Q~P".
		String concatenedIds = this.getDummyIds();
		String split = "~";
		String[] idSplits = concatenedIds.split(split);
		String parentId = idSplits[0];
		
		String quotaChargeExpr = new ExpressionBuilder().attribute(
				SUCConstants.ATTR_QUOTA_CHARGE); 
		String quotaChargeDutiableExpr = new ExpressionBuilder().attribute(
				SUCConstants.ATTR_QUOTA_CHARGE_DUTIABLE); 
		
		List<String> slObjectSelects = new ArrayList<String>();
		slObjectSelects.add(quotaChargeExpr);
		slObjectSelects.add(quotaChargeDutiableExpr);
		// The id is selected as well so the three-part branch can add each sub product's id to its
		// row id.
		slObjectSelects.add("id");
		
		SurrogateObject parent = new SurrogateObject(parentId);
		
		// The label path goes to the product on the other side of the product-SUC relationship, so
		// its marketing name labels the row.
		if(idSplits.length == 2){
			//Parent to the Total Quota Charge is SUC
			String labelExpr = new ExpressionBuilder().
			to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).
			from().
			attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			
			slObjectSelects.add(labelExpr);
			
					Map objectMap = parent.getData(slObjectSelects);
					String label = (String)objectMap.get(labelExpr);
					String quotaCharge = (String)objectMap.get(quotaChargeExpr);
					String quotaChargeDutiable = (String)objectMap.get(quotaChargeDutiableExpr);
					
					Map<String,String> returnObjectMap = new HashMap();
					returnObjectMap.put("SUC", quotaCharge);
					// When the flag is null or anything other than "1", the dutiable amount is
					// "0.0", so a missing flag counts as not dutiable.
					returnObjectMap.put("Dutiable", "1".equals(quotaChargeDutiable) ? quotaCharge : "0.0");
					returnObjectMap.put("LabelKey", label);
					returnObjectMap.put("id", concatenedIds+split+parentId);
					returnObjectMap.put("RowEditable", "readonly");
					retList.add(returnObjectMap);
		}else if(idSplits.length == 3){
			//Parent to the Total Quota Charge is SUC_SUB_PRODUCT
			String labelExpr = new ExpressionBuilder().
			from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).
			to().
			attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			
			slObjectSelects.add(labelExpr);
			
			// A level-1 walk in both directions returns the SUC sub products attached straight to
			// the parent. Each one carries the quota selects, its id and a marketing name label.
			List<Map> objectMapList = parent.getRelatedObjects(
					SUCConstants.REL_SUC_SUB_PRODUCT,
					SUCConstants.TYPE_SUC_SUB_PRODUCT, 
					true, 
					true, 
					1, 
					slObjectSelects, 
					null, 
					"",
					null,
					null,
					null,
					null);
				for(Map<String, String> objectMap : objectMapList){
					
					String label = objectMap.get(labelExpr);
					String quotaCharge =objectMap.get(quotaChargeExpr);
					String quotaChargeDutiable = objectMap.get(quotaChargeDutiableExpr);
					
					Map<String,String> returnObjectMap = new HashMap();
					returnObjectMap.put("SUC", quotaCharge);
					returnObjectMap.put("Dutiable", "1".equals(quotaChargeDutiable) ? quotaCharge : "0.0");
					returnObjectMap.put("LabelKey", label);
					// Appending the sub product id keeps row ids unique: with "P~Q~R" and sub
					// product S, the id is "P~Q~R~S".
					returnObjectMap.put("id", concatenedIds+split+objectMap.get("id"));
					returnObjectMap.put("RowEditable", "readonly");
					retList.add(returnObjectMap);
				}
		}
		
		return retList;
	}



	@Override
	protected MapList findCostItems(StringList slObjSelect,
			StringList slRelSelect, String strRel) {
		
		// Always empty here, since execute builds the rows without using the base class's
		// cost-item lookup.
		return new MapList();
	}

}
