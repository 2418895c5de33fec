/*
 * Resolves the cost object for one BMC detail of an assortment allocation, reusing the order-side
 * parent class and its constructor for everything else. getSUC reads the planned supplier unit
 * cost id and the owning sub product id in one fetch, then replaces the cost id with the sub
 * product linked to that cost. getComponentExpr gives the expression path from the BMC component
 * to its clone.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.actions.GetSUCDataForOrderBMCDetail;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.Map;

public class GetSUCDataForAllocationBMCDetail extends GetSUCDataForOrderBMCDetail {

	private String        sucId   = "";

	public GetSUCDataForAllocationBMCDetail(String bmcDetailId){
		super(bmcDetailId);
	}

	public String getComponentExpr() {
		return new ExpressionBuilder()
		.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
		.to()
		.to(AAConstants.REL_COMPONENT_CLONE)
		.from()
		.id().toString();
	}

	public String getSUC() {
		String sSUCExpr = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(															AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).
																																															to().id().toString();
		AssortmentBMCDetail assortmentBMCDetail = new AssortmentBMCDetail(this.assortmentBMCDetailId);
		String subProductExpr = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from().id().toString();
		// Both expressions are read in one call, and the map values come back as strings keyed by
		// the expression text.
		Map dataMap = assortmentBMCDetail.getAssortmentData(sSUCExpr, subProductExpr);
		String sSubProductId = (String) dataMap.get(subProductExpr);
		String sSUCId = (String) dataMap.get(sSUCExpr);
		// If either id is null or empty, nothing is substituted and the raw cost id is returned as
		// read, which may be null.
		if(sSUCId != null && sSUCId.length() > 0 && sSubProductId != null && sSubProductId.length() > 0){
			AssortmentSubProduct assortmentSubProduct = new AssortmentSubProduct(sSubProductId);
			String correspondingSubProduct = assortmentSubProduct.getSUCSubProduct();
			// A stored SUC sub product is used first; only when it is null or empty is the
			// corresponding one looked up by cost id, with the flag false.
			if(correspondingSubProduct == null || correspondingSubProduct.length() == 0){
				assortmentSubProduct = new AssortmentSubProduct(sSubProductId);
				correspondingSubProduct = assortmentSubProduct.getCorrespondingSUCSubProduct(sSUCId, false);
			}
			// From here the method returns a sub product id, not the cost id; it can be null or
			// empty when neither lookup finds one.
			sSUCId = correspondingSubProduct;
		}
		return sSUCId;
	}

	public void setSucId(String sucId) {
		this.sucId = sucId;
	}
}
