/*
 * Runs when a period is unlinked from a season and recomputes the season's start and end from the
 * periods that remain. args[0] holds the removed period id and args[1] the season id. For each
 * date, the season's detail periods are scanned, skipping the removed period and any period
 * without that date. The earliest start or latest end found becomes the season's value, and if no
 * period remains the date is cleared.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SRCPlanSeasonDeleteOverride implements
		BusinessProcessAction {

	private String args[] = null;

	private static final int INDEX_FROM_OBJECT_ID = 0;

	private static final int INDEX_TO_OBJECT_ID = 1;

	public String[] getArgs() {
		return this.args;
	}

	public void setArgs(String[] argStrings) {
		this.args = argStrings;

	}
	@Override
	public Response execute()
	{
		Response response = new Response();

		// Start and end are recomputed independently; each call reloads the season and the period.
		updateSeasonStartDate();
		updateSeasonEndDate();
		return response;
	}

	private void updateSeasonStartDate(){
		updateSeasonDate(true);
	}

	private void updateSeasonEndDate(){
		updateSeasonDate(false);
	}

	/**
	 * isStartDate picks both the attribute and whether the earliest or the latest date wins.
	 */
	private void updateSeasonDate(boolean isStartDate){
		String seasonDateName = isStartDate ? SPCTConsts.ATTR_START_DATE :
			SPCTConsts.ATTR_END_DATE;
		String periodObjectId = args[INDEX_FROM_OBJECT_ID];

		SourcingPlanSeason season = new SourcingPlanSeason(args[INDEX_TO_OBJECT_ID]);

		SourcingPlanPeriod period = (SourcingPlanPeriod)SurrogateObjectFactory.getInstance().newInstance(periodObjectId);

		String periodDate = period.getAttributeValue(seasonDateName);
		String seasonDate = season.getAttributeValue(seasonDateName);

		MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
		// Recalculation happens only when both the removed period and the season have a value for
		// this date; otherwise the season keeps its current value.
		if((periodDate != null && periodDate.length() > 0) &&
				(seasonDate != null && seasonDate.length() > 0)){
			try{

				Date dateValue = null;
				Date periodDateValue = null;
				Date seasonDateValue = null;
				String selectPeriodDate = new ExpressionBuilder().attribute(seasonDateName);
				@SuppressWarnings("deprecation")
				List periodList = season.getSRCPlanDetailPeriods(selectPeriodDate);

				if((periodList != null) && (periodList.size() > 0)){
					@SuppressWarnings("rawtypes")
					Iterator itor = periodList.iterator();
					while (itor.hasNext())
					{
						@SuppressWarnings("rawtypes")
						Map map = (Map) itor.next();
						String id = map.get("id").toString();
						// The removed period may still be listed among the season's periods, so it
						// is skipped by id to keep its date out of the result.
						if(periodObjectId.equals(id)){
							continue;
						}
						String tempPeriodDate = map.get(selectPeriodDate).toString();
						if((tempPeriodDate == null) || (tempPeriodDate.length() <= 0)){
							continue;
						}
						Date curDate = matrixDateFormat.parse(tempPeriodDate);
						// This branch is taken exactly when isStartDate is true. For example,
						// remaining start dates on days 3, 1 and 5 of a month yield day 1, while
						// the end branch keeps the latest.
						if(seasonDateName.equalsIgnoreCase(SPCTConsts.ATTR_START_DATE)){
							if(dateValue == null){
								dateValue = curDate;
							}
							else if(curDate.before(dateValue)){
								dateValue = curDate;
							}
						}
						else{
							if(dateValue == null){
								dateValue = curDate;
							}
							else if(curDate.after(dateValue)){
								dateValue = curDate;
							}
						}
					}
				}
				if(dateValue != null){
					season.setAttributeValue(seasonDateName, matrixDateFormat.format(dateValue));
				}
				else{
					// When no remaining period has this date, the season date is cleared rather
					// than keeping the removed period's value.
					season.setAttributeValue(seasonDateName, "");
				}
			}
			catch (ParseException e) {
				throw new FrameworkException(e);
			}
		}
	}
}
