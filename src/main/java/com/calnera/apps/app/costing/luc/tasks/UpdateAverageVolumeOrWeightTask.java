/*
 * Stores a changed average value as the object's average volume or average weight. The choice
 * depends on the calculation method of the freight cost detail found for the object's ship mode,
 * pack method, point of shipment and distribution center. The other measure is set to "0", and
 * both are set to "0" when the method is neither.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

public class UpdateAverageVolumeOrWeightTask implements Task<Integer> {

	private String objectId = null;
	private String newValue = null;
	private String oldValue = null;

	/**
	 * Constructor
	 * 
	 * @param objectId
	 * @param newValue
	 * @param oldValue
	 */
	public UpdateAverageVolumeOrWeightTask(final String objectId,
			final String newValue, final String oldValue) {
		this.objectId = objectId;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	public Integer execute() {

		try {
			// A null old value counts as a change, so any non-null new value goes on to the
			// update.
			if (newValue != null && !newValue.equals(oldValue)) {

				SurrogateObject surrogateObj = new SurrogateObject(objectId);

				Context context = RunningState.getContext();
				Map attributeMap = surrogateObj.getAttributeValues(new String[] {
						LUCConstants.ATTR_CALCULATION_METHOD,
						LUCConstants.ATTR_SHIP_MODE,
						LUCConstants.ATTR_PACK_METHOD,
						LUCConstants.ATTR_POINT_OF_SHIPMENT,
						LUCConstants.ATTR_DISTRIBUTION_CENTER,
						LUCConstants.ATTR_AVG_WEIGHT_UOM,
						LUCConstants.ATTR_AVG_VOLUME_UOM });

				String shipMode = (String) attributeMap
						.get(LUCConstants.ATTR_SHIP_MODE);
				String packMethod = (String) attributeMap
						.get(LUCConstants.ATTR_PACK_METHOD);
				String pointOfShipment = (String) attributeMap
						.get(LUCConstants.ATTR_POINT_OF_SHIPMENT);
				String distributionCenter = (String) attributeMap
						.get(LUCConstants.ATTR_DISTRIBUTION_CENTER);

				// The calculation method that picks the branch below comes from this freight cost
				// detail, not from the object's own attribute map.
				Map freightCostMap = UtilHelper.getFreightCostDetail(context,
						shipMode, packMethod, pointOfShipment,
						distributionCenter);
				// Without a freight cost detail there is no method, and nothing is stored.
				if (freightCostMap == null) {
					return 0;
				}
				Map avgWeightVolumeMap = new HashMap();

				String calculationMethod = (String) freightCostMap
						.get(LUCConstants.ATTR_CALCULATION_METHOD);

				// Method names match ignoring case. For example, "BY WEIGHT" with a new value of
				// "12.5" stores average weight "12.5" and average volume "0".
				if (calculationMethod != null && calculationMethod.equalsIgnoreCase("By Volume")) {
					avgWeightVolumeMap
							.put(LUCConstants.ATTR_AVG_VOLUME,
									newValue);
					avgWeightVolumeMap
							.put(LUCConstants.ATTR_AVG_WEIGHT,
									"0");

				} else if (calculationMethod != null && calculationMethod
						.equalsIgnoreCase("By Weight")) {

					avgWeightVolumeMap
							.put(LUCConstants.ATTR_AVG_WEIGHT,
									newValue);
					avgWeightVolumeMap
							.put(LUCConstants.ATTR_AVG_VOLUME,
									"0");
				} else {
					avgWeightVolumeMap.put(LUCConstants.ATTR_AVG_WEIGHT, "0");
					avgWeightVolumeMap.put(LUCConstants.ATTR_AVG_VOLUME, "0");
				}

				// Both attributes are written in one call, so the unused measure is reset in the
				// same update.
				surrogateObj.setAttributeValues(avgWeightVolumeMap);
			}
		} catch (Exception e) {
			// Failures are printed and rethrown, so 0 means the update succeeded or was not needed.
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		// Every path that does not throw returns 0.
		return 0;
	}
}
