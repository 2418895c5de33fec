/*
 * Creates a production T&A through the base service and then fills in its actual dates. createTnA
 * builds the ProductionTnA from the metadata's description and attributes, links it to the
 * assortment order given by objectId, and keeps it in tnaObj. execute runs the base flow, then the
 * inherited BMC update service if one was set, then the date feed as an impersonated user. The
 * date feed needs tnaObj to have been set by createTnA during super.execute.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.data.AbstractCreateTnADataService;
import com.calnera.apps.app.tna.prod.ProductionTnA;
import com.calnera.apps.app.tna.util.TnAMetaData;

public class CreateProductionTnADataService 
						extends AbstractCreateTnADataService {

	private String objectId;
	private ProductionTnA tnaObj;
	
	protected String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	@Override
	protected TimeAndAction createTnA(TnAMetaData metaData) {
		ProductionTnA tna = new ProductionTnA();
		
		tna.createInstance(metaData.getDescription(), metaData.getAttributeMap());
		
		// connect
		tna.connectProductionTnAAssortmentOrder(new SurrogateObject(getObjectId()));
		
		tnaObj = tna;
		
		return tna;
	}
	
	@Override
	public void execute() {
		super.execute();
		if (asstBMCDataService != null) {
			UpdatePTnAAssortmentBMCDataService dataService = 
				(UpdatePTnAAssortmentBMCDataService)asstBMCDataService;
			
			// Hands over the inherited bmcMd before running, so the cast service has its metadata.
			dataService.setMetaData(bmcMd);
			dataService.execute();
		}
		
		// runs as an impersonated user
		ImpersonatedDataServiceExecutor impersonateExec = 
				new ImpersonatedDataServiceExecutor();
		
		FeedActualDateToPTnADataService updateDateService =
				new FeedActualDateToPTnADataService();
		
		updateDateService.setObjectId(tnaObj.getObjectId());
		impersonateExec.execute(updateDateService);
		

	}

}
