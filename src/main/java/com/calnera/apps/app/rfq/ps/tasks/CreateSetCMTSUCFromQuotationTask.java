/*
 * Set variant of supplier unit cost creation for CMT quotations. Top-level material costs use the
 * inherited CMT path. Each sub-product gets its CMT material costs and, when its line item returns
 * a list, its full package material costs too, passed to the matching cost utility. The
 * type-specific update hook is left empty.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCCMTMtrlCostUtil;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCFullPackageMtrlCostUtil;
import com.calnera.apps.domain.DomainObject;

import java.util.List;

public class CreateSetCMTSUCFromQuotationTask extends AbstractCreateSetSUCFromQuotationTask {

	public CreateSetCMTSUCFromQuotationTask(ProgramMap programMap) {
		super(programMap);

	}

	protected void createMtrlCost(SupplierUnitCost utilSuc, Quotation quote, String strCategoryRelId) throws Exception {
		// Top-level costs take the CMT path only, while the sub-products below also receive full
		// package costs.
		createCMTMtrlCost(utilSuc, quote, strCategoryRelId);
	}

	@Override
	protected void createSubProductMtrlCost(SupplierUnitCost utilSuc, Quotation quote,
			SUCSubProduct subProduct, String strSubProductRelID, String strCategoryRelId) {
		// The sub-product relationship id is read as its own line item quotation, filtered by the
		// category relationship.
		LineItemQuotation quoteLineItem = new LineItemQuotation(strSubProductRelID);
		List rfqQuotationCMTMtrlCosts =
				quoteLineItem.getRFQQuotationCMTMtrlCosts(false, strCategoryRelId);
		CreateSUCCMTMtrlCostUtil cmtMtrlUtil = new CreateSUCCMTMtrlCostUtil(quote, strSubProductRelID, rfqQuotationCMTMtrlCosts, utilSuc, isRegularProduct, subProduct);
		cmtMtrlUtil.execute();

		List rfqQuotationCMTFullPackageMtrlCosts =
				quoteLineItem.getRFQQuotationFullPackageMtrlCosts(false, strCategoryRelId);
		// A null full package list skips only this step; the CMT utility above has already run.
		if(rfqQuotationCMTFullPackageMtrlCosts != null){
			CreateSUCFullPackageMtrlCostUtil fullpackageMtrlUtil = new CreateSUCFullPackageMtrlCostUtil(quote, rfqQuotationCMTFullPackageMtrlCosts, utilSuc, isRegularProduct, subProduct);
			fullpackageMtrlUtil.execute();
		}

	}

	@Override
	protected void updateSpecificSUCTypeInfo(
			SupplierUnitCost utilSuc, DomainObject quotationDO) throws Exception {
	}

}
