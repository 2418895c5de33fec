package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.transitmatrix.TransitConstants;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.ClosingDate;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.util.GetTransitMatrixInfo;
import com.calnera.apps.app.tna.util.TransitMatrixInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Retrieve closing days's list.
 */
public class RetrieveClosingDatesQuery extends BaseQueryDataService {
	private String tnaEventId;
	private String tnaDetailId;
	private int daysBefore;
	private int daysAfter;
	private Map<String, String> dateAttributes;
	private String dateType;

	private static final String DATE = ApparelSourcingDomainConstants.ATTR_DATE;
	private static final String SELECT_EVENT_DEF_NAME_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT)
			.to().name().toString();

	/**
	 * Gets the TnA event id.
	 * 
	 * @return the tnaEventId
	 */
	public String getTnaEventId() {
		return tnaEventId;
	}

	/**
	 * Sets the TnA event id.
	 * 
	 * @param tnaEventId
	 *            the tnaEventId to set
	 */
	public void setTnaEventId(String tnaEventId) {
		this.tnaEventId = tnaEventId;
	}

	/**
	 * Gets the TnA. detail id.
	 * 
	 * @return the tnaDetailId
	 */
	public String getTnaDetailId() {
		return tnaDetailId;
	}

	/**
	 * Sets the TnA. detail id.
	 * 
	 * @param tnaDetailId
	 *            the tnaDetailId to set
	 */
	public void setTnaDetailId(String tnaDetailId) {
		this.tnaDetailId = tnaDetailId;
	}

	/**
	 * Gets the days before the date.
	 * 
	 * @return the daysBefore
	 */
	public int getDaysBefore() {
		return daysBefore;
	}

	/**
	 * Sets the days before the date.
	 * 
	 * @param daysBefore
	 *            the daysBefore to set
	 */
	public void setDaysBefore(int daysBefore) {
		this.daysBefore = daysBefore;
	}

	/**
	 * Gets the days after the date.
	 * 
	 * @return the daysAfter
	 */
	public int getDaysAfter() {
		return daysAfter;
	}

	/**
	 * Sets the days after the date.
	 * 
	 * @param daysAfter
	 *            the daysAfter to set
	 */
	public void setDaysAfter(int daysAfter) {
		this.daysAfter = daysAfter;
	}

	/**
	 * Gets the date attributes.
	 * 
	 * @return the dateAttributes
	 */
	public Map<String, String> getDateAttributes() {
		return dateAttributes;
	}

	/**
	 * Sets the date attributes.
	 * 
	 * @param dateAttributes
	 *            the dateAttributes to set
	 */
	public void setDateAttributes(Map<String, String> dateAttributes) {
		this.dateAttributes = dateAttributes;
	}

	/**
	 * Gets the date type.
	 * 
	 * @return the dateType
	 */
	public String getDateType() {
		return dateType;
	}

	/**
	 * Sets the date type.
	 * 
	 * @param dateType
	 *            the dateType to set
	 */
	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	/**
	 * Finds this event's transit lane in the matrix built for its event definition name. It then
	 * fetches the closing dates around the chosen date field, from daysBefore to daysAfter.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Serializable execute() {
		TnAEvent tnaEvent = new TnAEvent(tnaEventId);
		GetTransitMatrixInfo tnaMatrix = TransitMatrixInfo.get(
				tnaEvent.getData(SELECT_EVENT_DEF_NAME_EXPR)).getTransitMatrixInfo();

		// The matrix must hold an entry for this exact event id. Its from point, to point and ship
		// mode drive the closing-date lookup.
		Map<String, String> tnaEventInfo = tnaMatrix.get(tnaEventId);
		String fromPoint = tnaEventInfo.get(TransitConstants.ATTR_FROM_POINT);
		String toPoint = tnaEventInfo.get(TransitConstants.ATTR_TO_POINT);
		String shipMode = tnaEventInfo.get(TransitConstants.ATTR_SHIP_MODE);

		// dateAttributes must be set. When dateType has no entry in it, the empty date field is
		// passed on as is.
		String dateField = "";
		String tnaDateAttribute = dateAttributes.get(dateType);
		if (tnaDateAttribute != null) {
			dateField = tnaEvent.getData(tnaDateAttribute);
		}
		ClosingDate closingDateAPI = new ClosingDate();
		List<Map<String, String>> closingDates = (List<Map<String, String>>) (List) closingDateAPI.getClosingDates(
				fromPoint, toPoint, shipMode, dateField, daysBefore, daysAfter);
		// Each row id joins the event id and the date with "~~~". For example, event "E1" and date
		// "D1" give "E1~~~D1", and a null date becomes "null".
		for (Map<String, String> day : closingDates) {
			String date = day.get(DATE);
			day.put("id", String.format("%1$s~~~%2$s", tnaEventId, date));
		}

		return (Serializable) closingDates;
	}
}
