/*
 * Retrieves sourcing plan calendar template objects. getType supplies the template type, a filter
 * state can be set and read back, and buildCondition returns a null condition.
 */
package com.calnera.apps.app.plan.calendar.data;

import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.plan.calendar.SPCTConsts;

public class RetrieveCalendarTemplateOverview extends RetrieveQuery {

	private String strFilterState= null;

	public String getType() {
		return SPCTConsts.TYPE_SOURCING_PLAN_CALENDAR_TEMPLATE;
	}

	protected String buildCondition() {
	
		String state = getFilterState();
		String condition = null;
		return condition;
	}
	
	/**
	 * @param filterState
	 */
	public void setFilterState(String filterState) {
		strFilterState = filterState;
	}
	
	public String getFilterState() {
		return strFilterState;
	}
}
