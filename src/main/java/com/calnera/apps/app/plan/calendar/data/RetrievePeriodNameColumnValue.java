/*
 * Supplies the display name of each period row in a table column. prepareResultList creates a
 * surrogate object from each row's object id through the factory and casts it to
 * SourcingPlanPeriod. It then stores the period's display name under "DISPLAY_VALUE", one map per
 * row in row order.
 */
package com.calnera.apps.app.plan.calendar.data;

import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class extends RetrieveTableColumnDataResultQuery
 * 
 * 
 */
public class RetrievePeriodNameColumnValue extends RetrieveTableColumnDataResultQuery {
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery#prepareResultList()
	 */
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
		for (int i = 0; i < columnRowInfos.length; i++) {
			
			Map<String, String> m = new HashMap<String, String>();
			// If the factory returns a different type for an id, this cast throws
			// ClassCastException.
			SourcingPlanPeriod sppd=(SourcingPlanPeriod)SurrogateObjectFactory.getInstance().newInstance(columnRowInfos[i].getObjectId());
			
			m.put("DISPLAY_VALUE", sppd.getDisplayName());
			result.add(m);
		}
		
		return result;
	}
}
