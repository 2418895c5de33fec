/*
 * Stores a changed unit of measure as the object's average volume unit or average weight unit. The
 * choice depends on the calculation method of the freight cost detail found for the object's ship
 * mode, pack method, point of shipment and distribution center. The unit that is not chosen is
 * reset to its attribute type's default value. Both units are reset to their defaults when the
 * method is neither "By Volume" nor "By Weight".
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

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;

public class UpdateAverageVolumeOrWeightUOMTask implements Task<Integer> {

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
	public UpdateAverageVolumeOrWeightUOMTask(final String objectId,
			final String newValue, final String oldValue) {
		this.objectId = objectId;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	public Integer execute() {

		try {
			// The new value is applied only when it is non-null and differs from the old one; a
			// null old value counts as a change.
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

				// The branch below reads its calculation method from this freight cost detail, not
				// from the object's own attribute map.
				Map freightCostMap = UtilHelper.getFreightCostDetail(context,
						shipMode, packMethod, pointOfShipment,
						distributionCenter);
				// Without a freight cost detail there is no method, and nothing is stored.
				if (freightCostMap == null) {
					return 0;
				}
				Map avgWeightVolumeUOMMap = new HashMap();
				// Both defaults are read before the branch, even when only one is used. A lookup
				// failure here is rethrown below.
				String weightUOMValue = getUOMDefaultValue(LUCConstants.ATTR_AVG_WEIGHT_UOM);
				String volumeUOMValue = getUOMDefaultValue(LUCConstants.ATTR_AVG_VOLUME_UOM);
				String calculationMethod = (String) freightCostMap
						.get(LUCConstants.ATTR_CALCULATION_METHOD);

				// Method names match ignoring case. For example, "by volume" with new value U
				// stores volume unit U and resets the weight unit to the weight attribute's
				// default.
				if (calculationMethod != null && calculationMethod.equalsIgnoreCase("By Volume")) {
					
					avgWeightVolumeUOMMap
							.put(LUCConstants.ATTR_AVG_VOLUME_UOM,
									newValue);
					avgWeightVolumeUOMMap
							.put(LUCConstants.ATTR_AVG_WEIGHT_UOM,
									weightUOMValue);

				} else if (calculationMethod != null && calculationMethod
						.equalsIgnoreCase("By Weight")) {

					avgWeightVolumeUOMMap
							.put(LUCConstants.ATTR_AVG_WEIGHT_UOM,
									newValue);
					avgWeightVolumeUOMMap
							.put(LUCConstants.ATTR_AVG_VOLUME_UOM,
									volumeUOMValue);
				} else {
					avgWeightVolumeUOMMap.put(LUCConstants.ATTR_AVG_WEIGHT_UOM, weightUOMValue);
					avgWeightVolumeUOMMap.put(LUCConstants.ATTR_AVG_VOLUME_UOM, volumeUOMValue);
				}

				// Both units are written in one call, so the other unit is reset in the same
				// update.
				surrogateObj.setAttributeValues(avgWeightVolumeUOMMap);
			}
		} catch (Exception e) {
			// Errors are printed and rethrown unchecked, so 0 is returned only when the update succeeds or is not needed.
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		return 0;
	}
	
	/**
	 * Reads an attribute type's default value by opening the type with the running context,
	 * reading it and closing it. A MatrixException is rethrown as FrameworkException.
	 */
	private String getUOMDefaultValue(String attributeName) {
		String attrDefaultValue="";
		try{
			Context context = RunningState.getContext();
			AttributeType attributeType = new AttributeType(attributeName);
			attributeType.open(context);
			attrDefaultValue = attributeType.getDefaultValue();
			attributeType.close(context);
		}catch(MatrixException e){
			throw new FrameworkException(e);
		}
		return attrDefaultValue;
	}
}
