/*
 * Query that returns the first TnA event under a TnA whose event definition name equals the given
 * event name. The result is a map holding the event's id and the configured date select. tnaId,
 * eventName and dateAttributeName must be set before the query runs. An empty map is returned when
 * tnaId is empty or when no event matches.
 */
package com.calnera.apps.app.assortment.xmodule.tna;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveTnARelatedTnAEventDateQuery extends BaseObjectQuery {
	private String dateAttributeName;
	private String eventName;
	private String tnaId;

	public String getDateAttributeName() {
		return dateAttributeName;
	}

	/**
	 * A name containing "$" is converted to its actual expression before it is stored. The result
	 * map is keyed by the stored form, so callers must look values up with that form. A null
	 * argument throws on indexOf.
	 */
	public void setDateAttributeName(String dateAttributeName) {
		String tempDateAttributeName = dateAttributeName;
		if (tempDateAttributeName.indexOf("$") >= 0) {
			Expression tmpExp = new Expression(tempDateAttributeName);
			tempDateAttributeName = tmpExp.toActualExpression();
		}
		this.dateAttributeName = tempDateAttributeName;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getTnaId() {
		return tnaId;
	}

	public void setTnaId(String tnaId) {
		this.tnaId = tnaId;
	}

	protected Serializable execute() {
		Map retMap = new HashMap();
		final String SELECT_TNA_EVENT_DEF_NAME = new ExpressionBuilder()
				.from(AAConstants.REL_TNA_EVENT).to().name().toString();
		if (getTnaId() != null && getTnaId().length() > 0) {
			FilterCondition condition = new FilterCondition(SELECT_TNA_EVENT_DEF_NAME, ConditionOperator.EQUAL, getEventName());
			List relSelectables = new ArrayList();
			relSelectables.add("id");
			relSelectables.add(getDateAttributeName());
			// Follows the subtask relationship from the TnA to TnA event objects, filtered on the
			// event definition name.
			List relatedTnAEvents = new SurrogateObject(getTnaId())
					.getRelatedObjects(AOConstants.REL_SUBTASK,
							AOConstants.TYPE_TNA_EVENT, false, true, 1, relSelectables, null,
							condition.toString(), "",
							"", "", null);
			// When several events match, only the first one in the returned order is used.
			if (relatedTnAEvents.size() > 0) {
				retMap = (Map) relatedTnAEvents.get(0);
			}
		}
		// The cast relies on the map being Serializable; the default HashMap is.
		return (Serializable) retMap;
	}

}
