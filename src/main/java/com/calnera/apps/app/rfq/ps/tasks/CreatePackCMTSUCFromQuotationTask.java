/*
 * Pack-product CMT variant of the quotation-to-SUC task. It overrides the material cost hooks of
 * AbstractCreatePackSUCFromQuotationTask. At top level it creates only CMT material costs. For a
 * sub product it creates CMT material costs and then full-package material costs, both tied to the
 * given SUCSubProduct. updateSpecificSUCTypeInfo is left empty, so no SUC-type-specific
 * information is changed.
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

public class CreatePackCMTSUCFromQuotationTask  extends AbstractCreatePackSUCFromQuotationTask{
	public CreatePackCMTSUCFromQuotationTask(ProgramMap programMap){
		super(programMap);
	}
	
	@Override
	protected void createSubProductMtrlCost(SupplierUnitCost sucInst, Quotation quotationInst, SUCSubProduct subSucInst,
			String lineItemQuotRelId, String lineItemQuotId){
		LineItemQuotation lineItemQuotation = new LineItemQuotation(lineItemQuotRelId);
		//Create CMT Material Cost
		List moduleCostList = lineItemQuotation.getRFQQuotationCMTMtrlCosts(false,lineItemQuotId);
		
		CreateSUCCMTMtrlCostUtil createSUCCMTMtrlCostUtil = new CreateSUCCMTMtrlCostUtil(quotationInst, lineItemQuotRelId,
												moduleCostList, sucInst,
												this.isRegularProduct,
												subSucInst);
		createSUCCMTMtrlCostUtil.execute();
		
		//Create Full Package Material Cost
		List fullPackageMtrlList = lineItemQuotation.getRFQQuotationFullPackageMtrlCosts(false, lineItemQuotId);
		// The full-package step is skipped when no list is returned, while the CMT step above has
		// already run.
		if(fullPackageMtrlList != null){
			CreateSUCFullPackageMtrlCostUtil createFullPackageMtrlCost = new CreateSUCFullPackageMtrlCostUtil(quotationInst, fullPackageMtrlList, 
													sucInst,
													this.isRegularProduct,
													subSucInst);
			createFullPackageMtrlCost.execute();
		}
	}

	@Override
	protected void createMtrlCost(SupplierUnitCost sucInst,
			Quotation quotationInst, String lineItemQuotRelId)
			throws Exception {
		//Create CMT Material Cost
		createCMTMtrlCost(sucInst,quotationInst,lineItemQuotRelId);
		
	}

	/**
	 * Deliberately empty, so CMT SUCs get no extra type-specific update.
	 */
	@Override
	protected void updateSpecificSUCTypeInfo(SupplierUnitCost sucInst,
			DomainObject newSuc) throws Exception {
		
	}
}
