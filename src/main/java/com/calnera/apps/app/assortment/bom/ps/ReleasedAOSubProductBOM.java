/*
 * Models the bill of materials for a released assortment order sub-product and follows the same
 * constructor pattern as the current-order variant. The source holder and the corresponding
 * assortment are reached directly through the released-assortment-sub-product relationship. No
 * selectCaaExpr is built here, and copyBomSource and markupConfigModule are set before initBOMBase
 * runs.
 */
package com.calnera.apps.app.assortment.bom.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;

public class ReleasedAOSubProductBOM extends ReleasedAASubProductBOM {
	public ReleasedAOSubProductBOM() {
	}
	
	public ReleasedAOSubProductBOM(String objectId){
		this.objectId=objectId;
		this.currentUserName=RunningState.getUser().getUserName();
		this.initBOM();
	}

	@Override
	protected void processInitBOM() {
		this.object = new SurrogateObject(this.objectId);

		this.selectProduct = new ExpressionBuilder()
		.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to()
		.id().toString();

    this.selectSourceHolder = new ExpressionBuilder()
				.to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from()
				.from(AAConstants.REL_BOM_HOLDER).to().id().toString();
    
    this.selectCorrespondAssrotment = new ExpressionBuilder()
				.to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from().id()
				.toString();
    
    this.copyBomSource="assortment";
    this.markupConfigModule="ao";
		super.initBOMBase();
	}

}
