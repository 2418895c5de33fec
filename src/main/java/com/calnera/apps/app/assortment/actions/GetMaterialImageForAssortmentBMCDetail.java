/*
 * Stores the assortment BMC detail id passed to the constructor, and holds a static select
 * expression built by chaining the assortment BMC component relationship, then the selected
 * material relationship, ending at the id.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;

public class GetMaterialImageForAssortmentBMCDetail
{
	private String assortmentBMCDetailId = "";
	
	/**
	 * Built once when the class loads and shared by every instance, since the expression does not
	 * depend on the detail id.
	 */
	private static final String GET_MATERIAL_ID_EXPR = new ExpressionBuilder()
												.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
												.to()
												.from(BMCConstants.REL_SELECTED_MATERIAL)
												.to()
												.id()
												.toString();
	
	public GetMaterialImageForAssortmentBMCDetail(String assortmentBMCDetailId) {
		this.assortmentBMCDetailId = assortmentBMCDetailId;
	}
	
}
