/*
 * Pack-product full-package variant of the quotation-to-SUC task. At top level and for each sub
 * product it creates only full-package material costs, the latter tied to the given SUCSubProduct.
 * After creation it delegates the type-specific update to updateFullPackageSUCTypeInfo.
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

public class CreatePackFullPackageSUCFromQuotationTask extends
		AbstractCreatePackSUCFromQuotationTask {
	
	public CreatePackFullPackageSUCFromQuotationTask(ProgramMap programMap){
		super(programMap);
	}
	@Override
	protected void createMtrlCost(SupplierUnitCost sucInst,
			Quotation quotationInst, String lineItemQuotRelId)
			throws Exception {
		//Create Full Package Material Cost
		createFullPackageMtrlCost(sucInst,quotationInst,lineItemQuotRelId);
	}

	@Override
	protected void createSubProductMtrlCost(SupplierUnitCost sucInst,
			Quotation quotationInst, SUCSubProduct subSuc,
			String lineItemQuotRelId, String subProductId) {
		LineItemQuotation lineItemQuotation = new LineItemQuotation(lineItemQuotRelId);

		// The second argument is the subProductId parameter, which selects that sub product's
		// full-package material costs.
		List fullPackageMtrlList = lineItemQuotation.getRFQQuotationFullPackageMtrlCosts(false, subProductId);
		// A null list creates no costs for this sub product.
		if(fullPackageMtrlList != null){
			CreateSUCFullPackageMtrlCostUtil createFullPackageMtrlCost = new CreateSUCFullPackageMtrlCostUtil(quotationInst, fullPackageMtrlList, 
													sucInst,
													this.isRegularProduct,
													subSuc);
			createFullPackageMtrlCost.execute();
		}
	}
	@Override
	protected void updateSpecificSUCTypeInfo(SupplierUnitCost sucInst,
			DomainObject newSuc) throws Exception {
		// Unlike the CMT variant, which leaves this hook empty, the SUC here gets its full-package
		// type information updated.
		updateFullPackageSUCTypeInfo(sucInst,newSuc);
	}
	
}
