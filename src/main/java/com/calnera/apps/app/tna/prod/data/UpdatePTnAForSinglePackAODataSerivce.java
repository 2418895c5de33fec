/*
 * Builds and runs a CreatePTnAAction for one assortment order id, using the pack variants of the
 * material, sub-product and assortment BMC metadata providers. The shared product-detail and TnA
 * providers sit alongside them, plus an UpdateSPProductionTnADataService that carries four detail
 * data services. The providers and the data service all get the same aoId, so the run is keyed to
 * that one object, and the action does the work when execute is called.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.tna.data.UpdateTnAProductDetailDataService;
import com.calnera.apps.app.tna.data.UpdateTnASubProductDetailDataService;
import com.calnera.apps.app.tna.prod.CreatePTnAAction;

public class UpdatePTnAForSinglePackAODataSerivce extends BaseUpdateDataService {

	/**
	 * Assortment order id passed to the providers and the data service; only the constructor sets
	 * it.
	 */
	private String aoId = null;
	public UpdatePTnAForSinglePackAODataSerivce(String aoId) {
		this.aoId = aoId;
	}
	
	@Override
	public void execute() {
		
		UpdatePTnAProductDetailsMetaDataProvider productDetailsMetaDataProvider = new UpdatePTnAProductDetailsMetaDataProvider();
		productDetailsMetaDataProvider.setObjectId(aoId);
		UpdatePackPTnAMaterialDetailsMetaDataProvider materialDetailsMetaDataProvider = new UpdatePackPTnAMaterialDetailsMetaDataProvider();
		materialDetailsMetaDataProvider.setObjectId(aoId);
		UpdatePackPTnASubProductDetailMetaDataProvider  tnASubProductDetailMetaDataProvider = new UpdatePackPTnASubProductDetailMetaDataProvider();
		tnASubProductDetailMetaDataProvider.setObjectId(aoId);
		
		CreatePTnAMetaDataProvider tnaService = new CreatePTnAMetaDataProvider();
		tnaService.setObjectId(aoId);
		UpdatePackPTnAAssortmentBMCMetaDataProvider selectBMCService = new UpdatePackPTnAAssortmentBMCMetaDataProvider();
		selectBMCService.setObjectId(aoId);
		
		// The data service gets one data service per detail kind (product, material, sub-product,
		// assortment BMC), matching the metadata providers the action receives below.
		UpdateSPProductionTnADataService dataService = new UpdateSPProductionTnADataService();	
		dataService.setProdDataService(new UpdateTnAProductDetailDataService());
		dataService.setMtrlDataService(new UpdatePTnAMaterialDetailsDataService());
		dataService.setSubProdDataService(new UpdateTnASubProductDetailDataService());
		dataService.setAsstBMCDataService(new UpdatePTnAAssortmentBMCDataService());
		dataService.setObjectId(aoId);
		
		CreatePTnAAction action = new CreatePTnAAction();
		action.setDataService(dataService);
		action.setTnaMdProvider(tnaService);
		action.setProdMdProvider(productDetailsMetaDataProvider);
		action.setSubProdMdProvider(tnASubProductDetailMetaDataProvider);
		action.setMtrlMdProvider(materialDetailsMetaDataProvider);
		action.setAssortmentBMCProvider(selectBMCService);

		// Runs only after the data service and all five providers are attached to the action.
		action.execute();
	}
}
