/*
 * Lists the BOM components of the record's product that no material detail on the record is yet
 * linked to. It reads the product id and BOM variant, collects the component relationship id from
 * every material detail, retrieves the BOM components for that variant, and keeps only those whose
 * "id[connection]" is not among the collected ids.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.ProductMaterialComponentsRetriever;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveEarlyTnAComponentsFromBOMQuery extends BaseQueryDataService 
{
	/**
	 * Must be set before execute, which builds a TimeAndAction from it.
	 */
	private String objectId	= null;	// Early TnA ID

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Serializable execute() {
		
		// get early tna related product
		TimeAndAction tnaBProduct = new TimeAndAction(getObjectId());
		Map pMap = tnaBProduct.getProductInfo("id");
		String sourceProductId = (String) pMap.get("id");

		// The BOM variant value may come back as a StringList or a String; the branches below
		// normalise it.
		Map bomVariant = tnaBProduct.getProductDetail(new String[] {ApparelSourcingDomainConstants.SELECT_TNA_BOMVARIANT_ID});
		
		// Selects the id of the component relationship itself, which is the value compared against
		// each BOM entry's "id[connection]".
		String early_tna_component_rel_id_expr = new ExpressionBuilder().from(TnAConsts.REL_TNA_COMPONENT).torel().id().toString();
		
		List materialDetailList = tnaBProduct.getMaterialDetail(new String[] {
				"id", early_tna_component_rel_id_expr
		});
		
		Object objBomVariant = bomVariant.get(ApparelSourcingDomainConstants.SELECT_TNA_BOMVARIANT_ID); 
		
		String variantObjectId = null;
		
		// With several variants only the first is used; any other value type leaves the variant id
		// null.
		if (objBomVariant instanceof StringList) {
			variantObjectId = (String) ((StringList)objBomVariant).get(0);
		} else if (objBomVariant instanceof String) {
			variantObjectId = (String) objBomVariant;
		}
		
		ProductMaterialComponentsRetriever prodBOMRetriever = new ProductMaterialComponentsRetriever(sourceProductId);
		prodBOMRetriever.setVariantObjectId(variantObjectId);
		List prodBOMList = prodBOMRetriever.execute();
		// Collects one entry per material detail, including duplicates.
		List<String> containComponentsIDs = new ArrayList<String>();
		
		for (int i = 0, size = materialDetailList.size (); i < size; i++) { //for each of the material detail
			Map mtrlDetailMap = (Map) materialDetailList.get(i);
			containComponentsIDs.add ( (String) mtrlDetailMap.get(early_tna_component_rel_id_expr));
		}
		List result = new ArrayList<Map>();
		
		for (int i = 0, size = prodBOMList.size (); i < size; i++) { //for each of the BOM components
			Map componentMap = (Map) prodBOMList.get(i);
			
			String conId = (String) componentMap.get("id[connection]");
			
			// Example: if details link connections c1 and c2 and the BOM has c1, c2 and c3, only
			// the c3 component is returned.
			if(!containComponentsIDs.contains(conId))
			{
				result.add(componentMap);
			}
		}
		
		return (Serializable)result;
	}
}
