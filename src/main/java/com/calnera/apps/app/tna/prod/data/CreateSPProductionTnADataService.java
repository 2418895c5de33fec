/*
 * Creates a production T&A through the SP base service, stamping the refresh time at creation and
 * linking the T&A to the assortment order given by objectId. execute runs the base flow and then
 * the inherited BMC update service if one was set. Unlike CreateProductionTnADataService, it keeps
 * no reference to the created T&A and feeds no actual dates.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.data.AbstractCreateSPTnADataService;
import com.calnera.apps.app.tna.prod.ProductionTnA;
import com.calnera.apps.app.tna.util.TnAMetaData;

import java.util.HashMap;
import java.util.Map;

public class CreateSPProductionTnADataService 
extends AbstractCreateSPTnADataService {

	private String objectId;	
	
	protected String getObjectId() { 
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	@Override
	protected TimeAndAction createTnA(TnAMetaData metaData) {
		ProductionTnA tna = new ProductionTnA();
		
		// Copied so that adding the timestamp leaves the metadata's own map unchanged; any
		// timestamp already in the map is overwritten.
		Map<String, String> attrMap = new HashMap<String, String>(metaData.getAttributeMap());
		attrMap.put(TnAConsts.ATTR_TNA_REFRESH_TIMESTAMP, new MatrixDateFormat().formatCurrentTime());

		tna.createInstance(metaData.getDescription(), attrMap);
		
		// connect
		tna.connectProductionTnAAssortmentOrder(new SurrogateObject(getObjectId()));
		
		return tna;
	}
	
	@Override
	public void execute() {
		super.execute();
		
		if (asstBMCDataService != null) {
			UpdatePTnAAssortmentBMCDataService dataService = (UpdatePTnAAssortmentBMCDataService)asstBMCDataService;
			
			dataService.setMetaData(bmcMd);
			dataService.execute();
		}
	}
}
