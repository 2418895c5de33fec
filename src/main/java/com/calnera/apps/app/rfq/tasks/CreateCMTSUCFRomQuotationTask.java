/*
 * Builds a supplier unit cost from a CMT quotation by adding the CMT material costs and then the
 * full-package material costs through inherited helpers. It adds no type-specific SUC update.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.domain.DomainObject;

public class CreateCMTSUCFRomQuotationTask extends AbstractCreateSUCFromQuotationTask {

    public CreateCMTSUCFRomQuotationTask(ProgramMap programMap) {
        super(programMap);
    }

	@Override
	protected void createMtrlCost(SupplierUnitCost aSUC, Quotation aQuote,
			String parentObjId) throws Exception {
		
		createCMTMtrlCost(aSUC, aQuote, parentObjId);
		createFullPackageMtrlCost(aSUC, aQuote, parentObjId);
	}

	@Override
	protected void updateSpecificSUCTypeInfo(SupplierUnitCost aSUC,
			DomainObject quotaObj) throws Exception {
		// Do nothing
	}

}
