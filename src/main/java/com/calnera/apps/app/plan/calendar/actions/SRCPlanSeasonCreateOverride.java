/*
 * Runs when a period is linked to a season and widens the season's date span to cover the period.
 * args[0] holds the period id and args[1] the season id, so setArgs must be called first. Custom
 * periods are left out entirely. An empty season date is filled from the period; otherwise the
 * season start moves earlier, or its end later, only when the period reaches beyond it.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.plan.calendar.SPCTConstants;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.domain.DomainObject;

import java.text.ParseException;
import java.util.Date;

import matrix.db.Context;

public class SRCPlanSeasonCreateOverride implements BusinessProcessAction
{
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

		// The response carries nothing; failures surface as FrameworkException thrown from the
		// update.
		updateSeasonStartDate();
		return new Response();
	}



	/**
	 * Despite its name, this method adjusts both the start date and the end date.
	 */
	private void updateSeasonStartDate(){
		String fromObjectId = args[INDEX_FROM_OBJECT_ID];

		try{
			// Any failure while loading or type-checking the period becomes a FrameworkException,
			// which stops the update before the season is touched.
			DomainObject fromObj = new DomainObject(fromObjectId);
			Context context = RunningState.getContext();

			// is a custom period
			if(fromObj.isKindOf(context, SPCTConstants.TYPE_SRC_CUSTOM_PERIOD)){
				return;
			}
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}

		SourcingPlanSeason season = new SourcingPlanSeason(args[INDEX_TO_OBJECT_ID]);

		SourcingPlanPeriod period = (SourcingPlanPeriod)SurrogateObjectFactory.getInstance().newInstance(args[INDEX_FROM_OBJECT_ID]);

		String periodStartDate = period.getAttributeValue(SPCTConsts.ATTR_START_DATE);
		String seasonStartDate = season.getAttributeValue(SPCTConsts.ATTR_START_DATE);
		MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
		// An empty season start takes the period's value unparsed, so no format check applies on
		// this path.
		if((seasonStartDate == null) || (seasonStartDate.length() == 0)){
			season.setAttributeValue(SPCTConsts.ATTR_START_DATE, periodStartDate);
		}
		else{
			try{
				Date periodStartDateValue = matrixDateFormat.parse(periodStartDate);
				Date seasonStartDateValue = matrixDateFormat.parse(seasonStartDate);
				// Only a strictly earlier period start moves the season; equal dates leave it
				// unchanged. For example, a period starting a week before the season makes its
				// start the season's start.
				if(periodStartDateValue.before(seasonStartDateValue)){
					season.setAttributeValue(SPCTConsts.ATTR_START_DATE, periodStartDate);
				}
			}
			catch (ParseException e) {
				throw new FrameworkException(e);
			}
		}

		String periodEndDate = period.getAttributeValue(SPCTConsts.ATTR_END_DATE);
		String seasonEndDate = season.getAttributeValue(SPCTConsts.ATTR_END_DATE);
		if((seasonEndDate == null) || (seasonEndDate.length() == 0)){
			season.setAttributeValue(SPCTConsts.ATTR_END_DATE, periodEndDate);
		}
		else{
			try{
				Date periodEndDateValue = matrixDateFormat.parse(periodEndDate);
				Date seasonEndDateValue = matrixDateFormat.parse(seasonEndDate);
				// Mirrors the start case: only a strictly later period end extends the season.
				if(periodEndDateValue.after(seasonEndDateValue)){
					season.setAttributeValue(SPCTConsts.ATTR_END_DATE, periodEndDate);
				}
			}
			catch (ParseException e) {
				throw new FrameworkException(e);
			}
		}
	}
}
