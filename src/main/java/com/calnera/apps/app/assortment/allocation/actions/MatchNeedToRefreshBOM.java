/*
 * Validation rule that, for current assortment allocations, reports whether the BOM still needs a
 * refresh. It returns true only when neither the allocation's own BOM nor any of its subproducts'
 * BOMs is marked updated, and allocations of any other type always pass with true.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.CurrentAABOM;
import com.calnera.apps.app.assortment.bom.ps.CurrentAASubProductBOM;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchNeedToRefreshBOM implements Rule{

	public boolean validate(Checkee object) {
		AssortmentObject allocation = (AssortmentObject)object;
		if(allocation.getData("type").equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)){
		// Starts as true when the allocation-level BOM is not updated; a single updated subproduct
		// BOM then flips it to false and ends the scan.
		boolean needToRefreshBOM = !new CurrentAABOM(allocation.getObjectId()).isBOMUpdated();
		if(needToRefreshBOM){
			List<String> strList = new ArrayList<String>();
			strList.add("id");
			List<Map<String,Object>> subproducts = (List)allocation.getAssortmentSubProduct(strList, null);
			for(Map<String,Object> subproduct : subproducts){
				String id = (String)subproduct.get("id");
				if(new CurrentAASubProductBOM(id).isBOMUpdated()){
					needToRefreshBOM = false;
					break;
				}
			}
		}
		return needToRefreshBOM;
		}
		else{
			return true;
		}
	}

}
