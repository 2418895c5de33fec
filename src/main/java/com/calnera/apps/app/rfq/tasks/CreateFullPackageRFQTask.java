/*
 * Full-package variant of the RFQ creation steps. Form data comes straight from the program map's
 * "requestMap" entry, no default material cost info is built (null is returned), and the
 * exchange-rate check always answers "continue".
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;
import java.util.Map;

public class CreateFullPackageRFQTask extends AbstractCreateRFQTask {

	public CreateFullPackageRFQTask(ProgramMap programMap) {
		super(programMap);
	}

	@Override
	public HashMap<String, Object> buildDefaultInputMaterialCostInfo() {
		return null;
	}

	@Override
	public void buildFormData() {

		Map<String, Object> formData = (Map<String, Object>) getProgramMap().get("requestMap");
		setFormData(formData);
	}

	@Override
	public HashMap checkHasExchangeRateToMaterialCurrency() {

		HashMap result = new HashMap();
		result.put("Action", "continue");
		return result;
	}

}
