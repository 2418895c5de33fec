/*
 * Fills the average volume or weight field from the average freight details for the product type
 * and pack method. The product type is reached from the parent through the landed and supplier
 * unit cost relationships. The lookup runs only when ByAverageVolume is "true", and the
 * calculation method then chooses between the average volume and average weight attributes. Every
 * other path yields "0".
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.ReloadFieldValue;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ReloadMapContainer;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.Map;

import matrix.db.Context;

public class ReloadLUCAverageVolumeValueTask extends ReloadFieldValue implements Task<ReloadMapContainer> {
	
	protected static final String FIELD_VALUE_PACK_METHOD = "PackMethod";
	protected static final String FIELD_VALUE_CALCULATION_METHOD = "CalculationMethod";
	protected static final String FIELD_VALUE_BY_AVERAGE_VOLUME = "ByAverageVolume";
	
	/**
	 * The same select expression as in the UOM dropdown task, ending at the supplier-side object's
	 * type.
	 */
	private static final String SELECT_PRODUCT_TYPE_KEY = new ExpressionBuilder().
		from(LUCConstants.REL_LANDED_UNIT_COST).to().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().type().toString();
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.apps.app.core.actions.ui.ReloadFieldValue#execute()
	 */
	@Override
	public ReloadMapContainer execute() {
		ReloadMapContainer mapContainer = new ReloadMapContainer("", "");
		Context context = RunningState.getContext();

		String parentId = this.getRequestMap().getParentObjectId();
		SurrogateObject parentObj = new SurrogateObject(parentId);
		
		String productType = parentObj.getData(SELECT_PRODUCT_TYPE_KEY);
		String packMethod = getFieldValue(FIELD_VALUE_PACK_METHOD);
		String calculationMethod = getFieldValue(FIELD_VALUE_CALCULATION_METHOD);
		String freightValueByAverageVolume = getFieldValue(FIELD_VALUE_BY_AVERAGE_VOLUME );
		String value = "";
		
		try {
			if(Boolean.parseBoolean(freightValueByAverageVolume)){
				Map<String, String> attrs = UtilHelper.getFreightCostAvgVolumnDetail(context, productType, packMethod);
				
				if(attrs != null){
					// A null calculation method throws here; the catch block logs it and the empty
					// container is returned. If the map lacks the chosen attribute, value becomes
					// null.
					if(calculationMethod.equalsIgnoreCase("By Volume")){
						value = attrs.get(LUCConstants.ATTR_AVG_VOLUME);
					}else if(calculationMethod.equalsIgnoreCase("By Weight")){
						value = attrs.get(LUCConstants.ATTR_AVG_WEIGHT);
					}else{
						value = "0";
					}
				}else{
					value = "0";
				}
			}else{
				value = "0";
			}
			
			mapContainer = new ReloadMapContainer(value, value);
		} catch (Exception e) {
			// Errors are logged only, so the caller receives the empty container.
			LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
		}

		return mapContainer;
	}

}
