/*
 * Validates a size sensitive BMC detail by finding its assortment allocation and checking that the
 * allocation quantity equals the sum of its quantities by size. Details that are not size
 * sensitive pass at once. A size sensitive detail whose allocation has no measurement chart and is
 * not a set assortment fails before any quantities are summed.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.xmodule.assortment.IsSizeSensitive;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Check Allocation_Qty for size sensitive <code>AssortmentBMCDetail</code>
 * 
 * For size sensitive AssortmentBMCDetail, the allocation quantity must equal the
 * sum of quantities under different sizes.
 * 
 *
 */
public class CheckQtyBySizeForSizeSensitiveBMCDetail implements Rule {

	/**
	 * Id of the object at the from end of the BMC detail relationship, used as the allocation id.
	 */
	private String aaExpr = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().id().toString();
	private String attrQtyBySize = new ExpressionBuilder().attribute(AAConstants.ATTR_QTY_BY_SIZE);
	private String attrAllcationQty = new ExpressionBuilder().attribute(AAConsts.ATTR_ALLOCATION_QTY);
	private String relAssortmentMeasurementChart = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART)
			.toString();

	@Override
	public boolean validate(Checkee checkee) {
		String id = checkee.getId();
		// if the object is not size sensitive
		IsSizeSensitive isSizeSensitive = new IsSizeSensitive(id);
		if (!isSizeSensitive.isSizeSensitive()) {
			return true;
		}

		List<String> selectList = new ArrayList<>();    
		selectList.add(attrAllcationQty);
		selectList.add(relAssortmentMeasurementChart);

		// get the AA object id
		String aaId = checkee.getData(aaExpr);
		CurrentAssortmentAllocation currentAssortmentAllocation = new CurrentAssortmentAllocation(aaId);      
		Map<String, String> aaInfo = currentAssortmentAllocation.getData(selectList);
		final boolean isSetAssortment = currentAssortmentAllocation.isSetAssortment();
		String aaQty = aaInfo.get(attrAllcationQty);
		// The measurement chart value is parsed as a boolean, so a missing value counts as having
		// no chart.
		if (!Boolean.parseBoolean(aaInfo.get(relAssortmentMeasurementChart)) && !isSetAssortment) {
			return false;
		}

		// get the quantity by the size
		selectList.clear();
		selectList.add(attrQtyBySize);
		List<Map> sizeAndQuantityInfos = currentAssortmentAllocation.getAssortmentQuantityBySize(null, selectList);
		// Because the sum starts at zero, an allocation with no size rows passes only when its own
		// quantity is zero.
		BigDecimal sumOfQty = BigDecimal.ZERO;
		if (sizeAndQuantityInfos != null && sizeAndQuantityInfos.size() > 0) {

			for (Map info : sizeAndQuantityInfos) {
				String qtyBySize = (String) info.get(attrQtyBySize);
				sumOfQty = sumOfQty.add(new BigDecimal(qtyBySize));
			}
		}

		// compareTo ignores scale, so "30.0" equals a sum of 10, 12 and 8; the allocation quantity
		// and every size quantity must parse as decimals.
		return new BigDecimal(aaQty).compareTo(sumOfQty) == 0;
	}
}
