/*
 * Reads the calculation method, average volume and average weight of one object in a single
 * attribute fetch. It returns the average volume when the method is "By Volume" and the average
 * weight when it is "By Weight", comparing without regard to case.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.Map;

/**
 * Get average volume or weight value, according to the method defined.
 */
public class GetAverageVolumeWeightValueTask implements Task<String> {

	public String objectId;

	/**
	 * Constructor, takes an object id.
	 * 
	 * @param objectId
	 */
	public GetAverageVolumeWeightValueTask(String objectId) {
		this.objectId = objectId;
	}

	@Override
	public String execute() {
		// Stays empty when the method matches neither option, so callers get "" rather than null
		// in that case.
		String value = "";
		Map attributeValues = new SurrogateObject(objectId).getAttributeValues(new String[] {
				LUCConstants.ATTR_BY_AVERAGE_VOLUME, LUCConstants.ATTR_CALCULATION_METHOD,
				LUCConstants.ATTR_AVG_VOLUME, LUCConstants.ATTR_AVG_WEIGHT });

		String calculationMethod = (String) attributeValues.get(LUCConstants.ATTR_CALCULATION_METHOD);
		if (calculationMethod.equalsIgnoreCase("By Volume")) {
			value = (String) attributeValues.get(LUCConstants.ATTR_AVG_VOLUME);
		} else if (calculationMethod.equalsIgnoreCase("By Weight")) {
			value = (String) attributeValues.get(LUCConstants.ATTR_AVG_WEIGHT);
		}
		return value;
	}

}
