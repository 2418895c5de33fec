/*
 * Set variant of supplier unit cost creation for full package quotations. Material costs for the
 * line item and for each sub-product come only from full package material costs, and the
 * type-specific update uses the inherited full package routine.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCFullPackageMtrlCostUtil;
import com.calnera.apps.domain.DomainObject;

import java.util.List;

public class CreateSetFullPackageSUCFromQuotationTask extends AbstractCreateSetSUCFromQuotationTask {

	public CreateSetFullPackageSUCFromQuotationTask(ProgramMap programMap) {
		super(programMap);

	}

	protected void createMtrlCost(SupplierUnitCost utilSuc, Quotation quote, String strCategoryRelId) throws Exception {
		createFullPackageMtrlCost(utilSuc, quote, strCategoryRelId);
	 }

	@Override
	protected void createSubProductMtrlCost(SupplierUnitCost utilSuc, Quotation quote,
			SUCSubProduct subProduct, String strSubProductRelID, String strCategoryRelId) {
		LineItemQuotation quoteLineItem = new LineItemQuotation(strSubProductRelID);

		// The sub-product relationship id is read as its own line item quotation, filtered by the
		// category relationship.
		List rfqQuotationCMTFullPackageMtrlCosts =
				quoteLineItem.getRFQQuotationFullPackageMtrlCosts(false, strCategoryRelId);

		// When no list comes back, no material cost is created for this sub-product in this
		// category.
		if(rfqQuotationCMTFullPackageMtrlCosts != null){
			CreateSUCFullPackageMtrlCostUtil fullpackageMtrlUtil = new CreateSUCFullPackageMtrlCostUtil(quote, rfqQuotationCMTFullPackageMtrlCosts, utilSuc, isRegularProduct, subProduct);
			fullpackageMtrlUtil.execute();
		}


	}

	@Override
	protected void updateSpecificSUCTypeInfo(
			SupplierUnitCost utilSuc, DomainObject quotationDO) throws Exception {
		// Unlike the CMT set task, which leaves this hook empty, full package SUCs get the
		// inherited type-specific update from the quotation object.
		updateFullPackageSUCTypeInfo(utilSuc, quotationDO);
	}




}
