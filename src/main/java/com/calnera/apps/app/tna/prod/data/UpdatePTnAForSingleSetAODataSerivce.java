/*
 * Wires and runs a CreatePTnAAction for one assortment order id in the same way as the pack
 * service. It differs only in the material, sub-product and assortment BMC metadata providers:
 * UpdatePTnAMaterialDetailsMetaDataProvider, UpdateSetPTnASubProductDetailMetaDataProvider and
 * UpdatePTnAAssortmentBMCMetaDataProvider. The product and TnA providers and the
 * UpdateSPProductionTnADataService setup match the pack service, and each gets the same aoId
 * before the action executes.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.tna.data.UpdateTnAProductDetailDataService;
import com.calnera.apps.app.tna.data.UpdateTnASubProductDetailDataService;
import com.calnera.apps.app.tna.prod.CreatePTnAAction;

public class UpdatePTnAForSingleSetAODataSerivce extends BaseUpdateDataService {

	/**
	 * Assortment order id given to the providers and the data service; set only through the
	 * constructor.
	 */
	private String aoId = null;
	public UpdatePTnAForSingleSetAODataSerivce(String aoId) {
		this.aoId = aoId;
	}
	
	@Override
	public void execute() {
		
		UpdatePTnAProductDetailsMetaDataProvider productDetailsMetaDataProvider = new UpdatePTnAProductDetailsMetaDataProvider();
		productDetailsMetaDataProvider.setObjectId(aoId);
		// These three providers are the ones that differ from the pack variant; the data service
		// below is built identically.
		UpdatePTnAMaterialDetailsMetaDataProvider materialDetailsMetaDataProvider = new UpdatePTnAMaterialDetailsMetaDataProvider();
		materialDetailsMetaDataProvider.setObjectId(aoId);
		UpdateSetPTnASubProductDetailMetaDataProvider  tnASubProductDetailMetaDataProvider = new UpdateSetPTnASubProductDetailMetaDataProvider();
		tnASubProductDetailMetaDataProvider.setObjectId(aoId);
		
		CreatePTnAMetaDataProvider tnaService = new CreatePTnAMetaDataProvider();
		tnaService.setObjectId(aoId);
		UpdatePTnAAssortmentBMCMetaDataProvider selectBMCService = new UpdatePTnAAssortmentBMCMetaDataProvider();
		selectBMCService.setObjectId(aoId);
		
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

		// Called last, once every provider and the data service are set on the action.
		action.execute();
	}
}
