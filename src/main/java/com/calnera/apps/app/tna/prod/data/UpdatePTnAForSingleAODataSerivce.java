/*
 * Runs a production TnA update for one assortment order id. It wires four metadata providers and a
 * composite update service into a CreatePTnAAction and executes it. Every provider and the update
 * service get the same aoId, so all of them work on that one order. The update service holds three
 * sub-services for material details, product details and assortment BMC data, while the action
 * receives the providers and that single service.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.tna.data.UpdateTnAProductDetailDataService;
import com.calnera.apps.app.tna.prod.CreatePTnAAction;

public class UpdatePTnAForSingleAODataSerivce extends BaseUpdateDataService {

	/**
	 * Set only by the constructor; each execute call builds new providers and services, so no
	 * state carries over between runs.
	 */
	private String aoId;

	public UpdatePTnAForSingleAODataSerivce(String aoId) {
		this.aoId = aoId;
	}

	@Override
	public void execute() {
		// define meta data provider
		UpdatePTnAMaterialDetailsMetaDataProvider updateMDMetaDataProvider = new UpdatePTnAMaterialDetailsMetaDataProvider();
		updateMDMetaDataProvider.setObjectId(this.aoId);

		UpdatePTnAProductDetailsMetaDataProvider updatePDMetaDataProvider = new UpdatePTnAProductDetailsMetaDataProvider();
		updatePDMetaDataProvider.setObjectId(this.aoId);

		CreatePTnAMetaDataProvider createPTnAMetaDataProvider = new CreatePTnAMetaDataProvider();
		createPTnAMetaDataProvider.setObjectId(this.aoId);

		UpdatePTnAAssortmentBMCMetaDataProvider assortmentBMCMetaDataProvider = new UpdatePTnAAssortmentBMCMetaDataProvider();
		assortmentBMCMetaDataProvider.setObjectId(this.aoId);

		// define data service
		UpdateProductionTnADataService updateProdTnADataService = new UpdateProductionTnADataService();
		UpdatePTnAMaterialDetailsDataService updateMDDataService = new UpdatePTnAMaterialDetailsDataService();
		// The sub-services are attached to UpdateProductionTnADataService, not to the action,
		// which only receives that parent service.
		updateProdTnADataService.setMtrlDataService(updateMDDataService);

		UpdateTnAProductDetailDataService updatePDDataService = new UpdateTnAProductDetailDataService();
		updateProdTnADataService.setProdDataService(updatePDDataService);

		UpdatePTnAAssortmentBMCDataService updateAssortmentBMCDataService = new UpdatePTnAAssortmentBMCDataService();
		updateProdTnADataService.setAsstBMCDataService(updateAssortmentBMCDataService);

		updateProdTnADataService.setObjectId(this.aoId);

		// define action
		CreatePTnAAction action = new CreatePTnAAction();
		action.setDataService(updateProdTnADataService);
		action.setTnaMdProvider(createPTnAMetaDataProvider);
		action.setMtrlMdProvider(updateMDMetaDataProvider);
		action.setProdMdProvider(updatePDMetaDataProvider);
		action.setAssortmentBMCProvider(assortmentBMCMetaDataProvider);
		// The action runs last, after the data service and all four providers have been set on it.
		action.execute();
	}
}
