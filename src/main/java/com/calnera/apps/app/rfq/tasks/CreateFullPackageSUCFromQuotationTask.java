/*
 * Builds a supplier unit cost from a full-package quotation. Material costs come only from the
 * inherited full-package helper, and the SUC's full-package type details are set through the
 * inherited updateFullPackageSUCTypeInfo.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.domain.DomainObject;

public class CreateFullPackageSUCFromQuotationTask extends AbstractCreateSUCFromQuotationTask {

    public CreateFullPackageSUCFromQuotationTask(ProgramMap programMap) {
		super(programMap);
	}

	@Override
	protected void createMtrlCost(SupplierUnitCost aSUC, Quotation aQuote, String parentObjId) throws Exception {
		
		createFullPackageMtrlCost(aSUC, aQuote, parentObjId);
	}

	@Override
	protected void updateSpecificSUCTypeInfo(SupplierUnitCost aSUC,
			DomainObject quotaObj) throws Exception {
		
		updateFullPackageSUCTypeInfo(aSUC, quotaObj);
	}
}
