/*
 * Validation rule for a BMC object: when its BMC type is "Early Commit", it fails if its quantity
 * is missing or zero and its component's quantity-by-size value is also empty; in every other case
 * it passes.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckAssortmentBMCDetailsRequiredMaterialQtyEst implements Rule {
	private static final String	SELECT_BMCT_TYPE_EXPR	= new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	private static final String	SELECT_ATTR_QTY_EXPR	= new ExpressionBuilder().attribute(BMCConsts.ATTR_QUANTITY);
	private static final String SELECT_COMPONENT_QTY_BY_SIZE_EXPR	= new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE).toString();
	
	public boolean validate(Checkee checkee) {
		// The checkee must be a SurrogateObject, or this cast throws ClassCastException.
		SurrogateObject mainObj = (SurrogateObject)checkee;
		List selectList = new ArrayList();
		selectList.add(SELECT_BMCT_TYPE_EXPR);
		selectList.add(SELECT_ATTR_QTY_EXPR);
		selectList.add(SELECT_COMPONENT_QTY_BY_SIZE_EXPR);
		Map objMap = mainObj.getData(selectList);
		if (((String)objMap.get(SELECT_BMCT_TYPE_EXPR)).equals("Early Commit")) {
			String bmmQty = (String)objMap.get(SELECT_ATTR_QTY_EXPR);
			String bmmComponentQtyBySize = (String)objMap.get(SELECT_COMPONENT_QTY_BY_SIZE_EXPR);
			// compareTo means "0.00" counts as zero, and a non-numeric quantity throws
			// NumberFormatException. With quantity "0", an empty quantity by size returns false,
			// while any non-empty quantity by size returns true.
			if (bmmQty == null || bmmQty.length() == 0 || new BigDecimal(bmmQty).compareTo(BigDecimal.ZERO) == 0) {
				if (bmmComponentQtyBySize == null || bmmComponentQtyBySize.length() <= 0 )
					return false;
			}
		}
		return true;
	}

}
