/*
 * Rebuilds the HTML for the average volume or weight unit-of-measure dropdown when a form field
 * reloads. It reads the product type found from the parent object through the landed and supplier
 * unit cost relationships. It then picks the UOM attribute and measurement dimension from the
 * calculation method field. When average-volume freight is switched on and freight details exist
 * for that product type and pack method, it preselects the dimension's default unit.
 * RenderAvgVolumeWeightUOMDropdownProgramHTMLOutputTask renders the markup.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.ReloadFieldValue;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ReloadMapContainer;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.Map;

import matrix.db.Context;
import matrix.db.Dimension;

public class ReloadAverageVolumeWeightUOMDropDownProgramHTMLOutputTask extends ReloadFieldValue implements Task<ReloadMapContainer>{
	/**
	 * Select expression that walks from the parent across the landed unit cost relationship, then
	 * to the from side of the supplier unit cost relationship, and ends at that object's type.
	 */
	private static final String SELECT_PRODUCT_TYPE_KEY = new ExpressionBuilder().
		from(LUCConstants.REL_LANDED_UNIT_COST).to().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().type().toString();
	private static final String FIELD_VALUE_CALCULATION_METHOD = "CalculationMethod";
	private static final String FIELD_VALUE_PACK_METHOD = "PackMethod";
	protected static final String FIELD_VALUE_BY_AVERAGE_VOLUME = "ByAverageVolume";
	
	@SuppressWarnings("deprecation")
	public ReloadMapContainer execute() {
		try {
			String parentObjectId = this.getRequestMap().getParentObjectId();
			SurrogateObject parentObj = new SurrogateObject(parentObjectId);
			
			String productType = parentObj.getData(SELECT_PRODUCT_TYPE_KEY);
			
			String calculationMethod = getFieldValue(FIELD_VALUE_CALCULATION_METHOD);
			String packMethod = getFieldValue(FIELD_VALUE_PACK_METHOD);
			String freightValueByAverageVolume = getFieldValue(FIELD_VALUE_BY_AVERAGE_VOLUME );
		   	String attrName = "";
		   	String dimensionName = "";
			// The method text is compared case-insensitively; any other value, or null, leaves
			// both names empty, which also skips the default-unit lookup below.
			if (calculationMethod != null && calculationMethod.equalsIgnoreCase("By Volume")) {
				attrName = LUCConstants.ATTR_AVG_VOLUME_UOM;
				dimensionName = ApparelSourcingDomainConstants.DIMN_LENGTH;
			}else if (calculationMethod != null && calculationMethod.equalsIgnoreCase("By Weight")) {
				attrName = LUCConstants.ATTR_AVG_WEIGHT_UOM;
				dimensionName = ApparelSourcingDomainConstants.DIMN_MASS_WEIGHT;
			}
			String fieldName = (String)this.getFieldMap().get("name");
			
			String defValue = "";
			Context ctx = RunningState.getContext();
			// A missing or non-"true" flag parses as false, so no unit is preselected. The freight
			// details map only serves as a presence check: a null result also keeps defValue
			// empty.
			if(Boolean.parseBoolean(freightValueByAverageVolume)){
				Map attrs = UtilHelper.getFreightCostAvgVolumnDetail(ctx, productType, packMethod);
				if(attrs != null && dimensionName!=null && dimensionName.length()>0){
					defValue = new Dimension(dimensionName,null).getDefaultUnit(ctx).getName();
				}
			}
			
			RenderAvgVolumeWeightUOMDropdownProgramHTMLOutputTask task = 
				new RenderAvgVolumeWeightUOMDropdownProgramHTMLOutputTask(fieldName, defValue);
			task.setAttributeName(attrName);
			task.setDefaultBlank(false);
			// The same rendered HTML is used as both the value and the display value of the reload
			// container.
			String pldb = task.execute();
			return new ReloadMapContainer(pldb, pldb);
			
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		
	}
	
}
