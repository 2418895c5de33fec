/*
 * Validation rule that passes only when an AC date can be found for the checked object, which must
 * be a SurrogateObject because of the cast. If a production TnA is linked, the plan date of its
 * "FG AC Date" event is used; otherwise the object's own AC date attribute is used.
 */
package com.calnera.apps.app.assortment.xmodule.tna;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MandatoryACDateRule implements Rule {
	private final static String SELECT_AO_PTNA_ID_EXPR = new ExpressionBuilder()
			.from(AOConstants.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().id()
			.toString();
	private final static String SELECT_ATTR_AC_DATE_EXPR = new ExpressionBuilder()
			.attribute(AOConsts.ATTR_AC_DATE);

	public boolean validate(Checkee srcObject) {
		List selectables = new ArrayList();
		selectables.add(SELECT_AO_PTNA_ID_EXPR);
		selectables.add(SELECT_ATTR_AC_DATE_EXPR);
		
		Map attributes = ((SurrogateObject)srcObject).getData(selectables);
		String acDate = "";
		String productionTnAId = (String)attributes.get(SELECT_AO_PTNA_ID_EXPR);
		// When a production TnA exists, its event date alone decides the result, and the object's
		// own AC date is ignored even if it is set.
		if (productionTnAId != null && productionTnAId.length() > 0) {
			final String PLAN_DATE_ATTRIBUTE_NAME = new ExpressionBuilder().attribute(AOConstants.ATTR_PLAN_DATE);
			RetrieveTnARelatedTnAEventDateQuery query = new RetrieveTnARelatedTnAEventDateQuery();
			query.setDateAttributeName(PLAN_DATE_ATTRIBUTE_NAME);
			query.setEventName("FG AC Date");
			query.setTnaId(productionTnAId);
			Map queryRet = (Map)query.runWithResult();
			// An empty result means no matching event was found, so acDate stays "" and validation
			// fails.
			if (queryRet.size() > 0) {
				acDate = (String)queryRet.get(PLAN_DATE_ATTRIBUTE_NAME);
			}
		} else {
			acDate = (String)attributes.get(SELECT_ATTR_AC_DATE_EXPR);
		}
		// A null or empty date makes the rule fail.
		return acDate != null && acDate.length() > 0;
	}

}
