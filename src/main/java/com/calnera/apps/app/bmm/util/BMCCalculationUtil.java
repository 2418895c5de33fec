package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BMCCalculationUtil {

	private SurrogateObject obj;

	public BMCCalculationUtil(SurrogateObject obj) {
		this.obj = obj;
	}

	/**
	 * calculate unit rate for material, trim
	 * 
	 * @param sourceUom Source Unit's UOM
	 * @param outputRate if true, then parent to child unit, otherwise child to parent unit.
	 * @param materialUomAttr Material's UOM attribute name.
	 * @param resType key of the object's type data
	 * @return the conversion rate, 1 if no conversion applies
	 */
	public BigDecimal getBMCMaterialUnitRate(String sourceUom, boolean outputRate, String materialUomAttr, String resType) {
		List<String> listAttr = new ArrayList<String>();
		listAttr.add(materialUomAttr);
		listAttr.add(resType);
		// Both attribute names are read in one getData call; resType arrives as a key and is then
		// overwritten with the type value it names.
		Map mapAttr = obj.getData(listAttr);
		String materialUom = (String) mapAttr.get(materialUomAttr);
		resType = (String) mapAttr.get(resType);
		BigDecimal convRate = new BigDecimal(1);
		// The rate stays 1 when either UOM is missing or empty, or when both UOMs are equal.
		if (materialUom != null && materialUom.length() > 0 && sourceUom != null && sourceUom.length() > 0 &&
				!materialUom.equals(sourceUom)) {

			try 
			{
				// Trim objects convert in the trim UOM dimension and everything else in the
				// material UOM dimension; outputRate swaps the from and to units.
				convRate = UtilHelper.getDimensionConversionRate(RunningState.getContext(), 
						resType.equals(SUCConstants.TYPE_TRIM) ? MaterialConstants.DIMENSION_TRIM_UOM : MaterialConstants.DIMENSION_MATERIAL_UOM, 
								outputRate ? materialUom : sourceUom, 
										outputRate ? sourceUom : materialUom);
			}catch(Exception e){
				// A failed lookup is logged and the rate of 1 is returned.
				LogUtil.error(AOConstants.PACKAGE_NAME, e.toString(), e);
			}
		}
		return convRate;
	}

	public void calculateTotalCost(String attrName, String result){
		String unitCost = obj.getAttributeValue(attrName);
		if (unitCost != null && unitCost.length() > 0){
			String qty = obj.getAttributeValue(BMMConsts.ATTR_COMMITTED_QTY);
			// Example: unit cost "2.50" times committed quantity "4" gives 10.00 before rounding.
			BigDecimal totalCost = new BigDecimal(unitCost).multiply(new BigDecimal(qty));
			obj.setAttributeValue(result, MathHelper.round("emxSourcingAccelerator.BMM",totalCost).toPlainString());
		}else{
			// A missing or empty unit cost stores "0" rather than leaving the old total.
			obj.setAttributeValue(result, "0");
		}
	}
}
