package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.tna.TimeAndAction;

import java.util.List;
import java.util.Map;

/** Checks the mandatory field values for a materialDetail to be empty or not.
 * 
 * @see CheckEarlyTnAMaterialDetailMandatoryFields#getTnaDetailList(TimeAndAction)
 */
public class CheckEarlyTnAMaterialDetailMandatoryFields extends
			AbstractCheckEarlyTnATnADetailMandatoryFields {

	@Override
	protected List<Map> getTnaDetailList(TimeAndAction action) {
		// Selects with the same list validate uses as map keys, so each value is found by its
		// select expression.
		return action.getMaterialDetail(getSelectTnADetailItems());
	}

}
