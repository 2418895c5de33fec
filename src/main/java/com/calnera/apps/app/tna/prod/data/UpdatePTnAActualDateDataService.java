/*
 * Copies one actual date onto TnA event details under the given TnA details. It touches only event
 * details whose actual finish date is empty, whose event definition's feed-from attribute equals
 * feedFrom, and whose definition name is one of targetEvents. execute builds that filter once,
 * queries each TnA detail's event details with it, collects every match and then sets the actual
 * finish date on each. Callers must set actualDate, feedFrom, targetEvents and tnaDetails first; a
 * null actualDate makes execute do nothing.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.app.tna.events.TnAEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This data service is used to update 'Actual Date(Feed From)' of
 * ProductDetail/MaterialDetail.
 */
public class UpdatePTnAActualDateDataService extends BaseUpdateDataService {

	/**
	 * Event definition names whose event details may take the date; each one is matched by
	 * equality and the matches are joined with OR.
	 */
	private String[] targetEvents;

	/**
	 * Value that the event definition's feed-from attribute must equal for its event detail to be
	 * updated.
	 */
	private String feedFrom;

	/**
	 * Date string written to the actual finish date attribute; while it is null, execute does
	 * nothing.
	 */
	private String actualDate;

	/**
	 * tnaDetails is used for updating MD/PD actual date, its elements should be
	 * defined as below: {<br>
	 * key:"id", value:"value1"<br>
	 * }
	 */
	private List<Map<String, String>> tnaDetails;

	public String[] getTargetEvents() {
		return targetEvents;
	}

	public void setTargetEvents(String[] targetEvents) {
		this.targetEvents = targetEvents;
	}

	public String getFeedFrom() {
		return feedFrom;
	}

	public void setFeedFrom(String feedFrom) {
		this.feedFrom = feedFrom;
	}

	public List<Map<String, String>> getTnaDetails() {
		return tnaDetails;
	}

	public void setTnaDetails(List<Map<String, String>> tnaDetails) {
		this.tnaDetails = tnaDetails;
	}

	public String getActualDate() {
		return actualDate;
	}

	public void setActualDate(String actualDate) {
		this.actualDate = actualDate;
	}

	@Override
	public void execute() {
		if (this.actualDate != null) {
			String selectTnAEventDetailActualDate = new ExpressionBuilder()
					.attribute(TnAConsts.ATTR_TASK_ACTUAL_FINISH_DATE);
			String selectTnADetailFeedFrom = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to()
					.attribute(TnAConsts.ATTR_ACTUAL_DATE_FEED_FROM);
			String selectTnAEventDefName = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().name()
					.toString();

			// Requiring an empty actual finish date means a date already recorded on an event
			// detail is never overwritten by this service.
			com.calnera.apps.app.core.mql.FilterCondition actualDateNotSet = new com.calnera.apps.app.core.mql.FilterCondition(
					selectTnAEventDetailActualDate, ConditionOperator.EQUAL, "");
			com.calnera.apps.app.core.mql.FilterCondition feedFromSet = new com.calnera.apps.app.core.mql.FilterCondition(
					selectTnADetailFeedFrom, ConditionOperator.EQUAL, this.feedFrom);
			// The finished filter reads: actual date empty AND feed-from equals feedFrom AND (name
			// equals target 1 OR target 2 ...).
			com.calnera.apps.app.core.mql.FilterCondition actualDateFeedInfo = new com.calnera.apps.app.core.mql.FilterCondition();
			actualDateFeedInfo.addCondition(LogicalOperator.NONE, actualDateNotSet);
			actualDateFeedInfo.addCondition(LogicalOperator.AND, feedFromSet);

			com.calnera.apps.app.core.mql.FilterCondition targetTnAEvent = new com.calnera.apps.app.core.mql.FilterCondition();
			// Example: targets {"A", "B"} give name = A OR name = B; the first condition uses NONE
			// so the group has no leading operator.
			for (int i = 0; i < this.targetEvents.length; i++) {
				com.calnera.apps.app.core.mql.FilterCondition tnaEventCond = new com.calnera.apps.app.core.mql.FilterCondition(
						selectTnAEventDefName, ConditionOperator.EQUAL, this.targetEvents[i]);
				if (i == 0) {
					targetTnAEvent.addCondition(LogicalOperator.NONE, tnaEventCond);
				} else {
					targetTnAEvent.addCondition(LogicalOperator.OR, tnaEventCond);
				}
			}
			// The OR group is marked composite and then ANDed in as a single nested condition
			// rather than as loose terms.
			targetTnAEvent.setComposite(true);

			actualDateFeedInfo.addCondition(LogicalOperator.AND, targetTnAEvent);

			List<Map<String, String>> tnaEventDetails = new ArrayList<Map<String, String>>();
			// Each map's "id" entry names a TnA detail, and every detail is queried with the same
			// filter string; the results from all details are pooled before any write.
			for (Map<String, String> tnaDetail : tnaDetails) {
				String tnaDetailId = tnaDetail.get("id");
				tnaEventDetails.addAll((List) new TnADetail(tnaDetailId).getTnAEventDetail(SelectableList.SELECT_OBJECT, null,
						actualDateFeedInfo.toString()));
			}

			// Each returned row's "id" is wrapped as a TnAEvent so the actual finish date
			// attribute can be set on it.
			for (Map<String, String> tnaEventDetail : tnaEventDetails) {
				String tnaEventDetailId = tnaEventDetail.get("id");
				TnAEvent tnaEvent = new TnAEvent(tnaEventDetailId);
				tnaEvent.setAttributeValue(TnAConsts.ATTR_TASK_ACTUAL_FINISH_DATE, this.actualDate);
			}
		}
	}
}
