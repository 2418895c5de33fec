package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.tna.TimeAndAction;

import java.util.List;
import java.util.Map;

/** Checks the mandatory field values for a productDetail to be empty or not.
 * 
 * @see CheckEarlyTnAProductDetailMandatoryFields#getTnaDetailList(TimeAndAction)
 * 
 */
public class CheckEarlyTnAProductDetailMandatoryFields extends
		AbstractCheckEarlyTnATnADetailMandatoryFields {

	@Override
	protected List<Map> getTnaDetailList(TimeAndAction action) {
		// Selects with the same list validate uses as keys, so product detail values are found by
		// their select expression.
		return action.getProductDetail(getSelectTnADetailItems());
	}

}
