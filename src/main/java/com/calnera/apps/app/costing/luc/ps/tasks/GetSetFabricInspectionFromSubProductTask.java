/*
 * Returns the material inspection cost attribute-group rows of the given LUC sub-product, each
 * selected with its id, followed by one extra map whose only entry sets "expandMultiLevelsJPO" to
 * "true".
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.costing.luc.LUCSubProduct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetSetFabricInspectionFromSubProductTask implements Task<List<Map>> {

	private String objectId = null;

	public GetSetFabricInspectionFromSubProductTask(String objectId) {
		this.objectId = objectId;
	}

	@Override
	public List<Map> execute() {
		LUCSubProduct subProduct = new LUCSubProduct(objectId);
		StringList busSelects = new StringList();
        busSelects.add("id");
        
        List<Map> lucMaterialInspectionDataList = (List) subProduct.getLUCMaterialInspectionCostAttributeGroup(busSelects, new StringList(), "");
        
        Map lucMaterialInspectionData = new HashMap();
        lucMaterialInspectionData.put("expandMultiLevelsJPO",Boolean.TRUE.toString());
        
        // The marker map goes last, so callers see one more entry than there are inspection rows,
        // and the list returned by the sub-product must accept additions.
        lucMaterialInspectionDataList.add(lucMaterialInspectionData);
		
		return lucMaterialInspectionDataList;
	}
}
