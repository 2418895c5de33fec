/*
 * Validates the rows of an editable table before seasons are added to a plan period header. It
 * runs three checks in order and collects their failures into one Result: repeated seasons within
 * the rows, rows that have only one of Season and Month, and seasons the header already has. Each
 * check reads the Season and Month columns row by row with getColumnValue and adds a localized
 * Message for each failure. All three checks always run, so the caller sees every error at once.
 * Subclasses supply the header through getSourcingPlanPeriodHeader, and checkSeasonIsAdded uses it
 * to load the seasons already linked.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.MatrixException;

public abstract class AddPlanSeasonPostProcessValidationBase extends TableValidation
{
	private static final String SEASON_COLUMN = ApparelSourcingDomainConstants.ATTR_SEASON;
	
	private static final String MONTH_COLUMN = "Month";
	/**
	 * Subclasses build the header for the edited object id; checkSeasonIsAdded reads its period
	 * relationship name and its existing seasons from it.
	 */
	protected abstract SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(String id);
	
	public Result execute()
	{
		Result result = new Result();
		
		// The boolean results are ignored here, so failures reach the caller only through the
		// entries merged into result.
		checkSeasonDuplicated(result);
		checkSeasonRequired(result);
		checkSeasonIsAdded(result);
		
		return result;
	}

	private boolean checkSeasonDuplicated(Result result)
	{
		boolean ruleFailed = false;
		String seasonId;
		Set seasonIdSet = null;
		
		// create seasonIdSet
		{
			seasonIdSet = new HashSet();
			for (int i=0, sizei=getEditObjectListCount(); i<sizei; i++)
			{
				seasonId = getColumnValue(SEASON_COLUMN, i);
				if (null!=seasonId && seasonId.length()>0 && !seasonIdSet.add(seasonId))
				{
					ruleFailed = true;
					// i+1 turns the zero-based row index into the one-based line number the user
					// sees.
					result.merge(								// add failure information
							String.format("Season is duplicated in line %s", i+1), 
							false, 
							createUniqueErrorMessage(seasonId));
				} 
			}
		}
		return ruleFailed;
	}
	
	/**
	 * Parameter 0 is the season label followed by the season value translated into the session
	 * language, and parameter 1 is the year label. If the translation throws MatrixException, the
	 * error is logged and param0 stays empty, so the message still carries the bare label.
	 */
	private Message createUniqueErrorMessage(String seasonId){
		Message m = new Message("E0069", Message.MessageType.ERROR);
		Message seasonName = new Message("emxSourcingAccelerator.Common.Season");
		Message periodName = new Message("emxSourcingAccelerator.SP.Year");
		String param0 = "";
		try {
			param0 = i18nNow.getRangeI18NString(
					SPCTConsts.ATTR_SEASON, seasonId, RunningState.getContext().getSession().getLanguage());
		} catch (MatrixException e) {
			LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
		}
		m.setParameter(0, String.format("%s %s", seasonName.toString(), param0));
		m.setParameter(1, periodName.toString());
		return m;
	}
	
	/**
	 * Uses the same translation as createUniqueErrorMessage, but here parameter 0 is the month
	 * label and parameter 1 is the season label with its value.
	 */
	private Message createMonthMissingErrorMessage(String seasonId) {
		Message m = new Message("SPCTIsRequired", Message.MessageType.ERROR);
		Message seasonName = new Message("emxSourcingAccelerator.Common.Season");
		Message monthName = new Message("emxSourcingAccelerator.SP.Month");
		String param0 = "";
		try {
			param0 = i18nNow.getRangeI18NString(
					SPCTConsts.ATTR_SEASON, seasonId, RunningState.getContext().getSession().getLanguage());
		} catch (MatrixException e) {
			LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
		}
		m.setParameter(0, monthName.toString());
		m.setParameter(1, String.format("%s %s", seasonName.toString(), param0));
		return m;
	}
	
	private Message createSeasonMonthMissingErrorMessage() {
		Message m = new Message("SeasonMonthRequried", Message.MessageType.ERROR);
		return m;
	}
	
	private boolean checkSeasonRequired(Result result) {
		Boolean ruleFailed = false;
		String seasonId;
		String month;
		int f_count=0;
		
		for (int i=0, sizei=getEditObjectListCount(); i < sizei; i++)
		{
			seasonId = getColumnValue(SEASON_COLUMN, i);
			month = getColumnValue(MONTH_COLUMN, i);
			
		// Both Season and Month are must
			if (null!=month && month.length()>0 && (seasonId ==null || seasonId.length()==0)){
				ruleFailed = true;
				Message m = new Message("SPCTSeasonIsRequired", Message.MessageType.ERROR);
				result.merge(
						String.format("Season is Required in line %s", i+1), false, m);
			} else if (null!=seasonId && seasonId.length()>0 && (month ==null || month.length()==0)){
				ruleFailed = true;
				result.merge(					
						String.format("Month is Required in line %s", i+1), false, 
								
								createMonthMissingErrorMessage(seasonId));

			}
			else if((seasonId ==null || seasonId.length()==0) && (month ==null || month.length()==0)){f_count++;}}
			
		
		// One extra error is added when every row is blank; for example, three empty rows give
		// f_count 3, which equals the count. With zero rows, 0 equals 0, so an empty table also
		// fails.
		if (f_count == getEditObjectListCount()) {
			ruleFailed = true;
			result.merge(					
					String.format("Atleast one Season and Month is Required"), false, 
							
							createSeasonMonthMissingErrorMessage());
		}
		
			
		return ruleFailed;
	}
	/*
	 * check if the season in the list has been added as a part of this period plan already
	 */
	protected boolean checkSeasonIsAdded(Result result)
	{
		boolean ruleFailed = false;
		String seasonId;
		Set usedSeasonIdSet = null;
		
		// prepare the usedSeasonIdSet

		SourcingPlanPeriodHeader planHeader = this.getSourcingPlanPeriodHeader(getObjectId());
		// The selectable runs from the header over its period relationship to the connected
		// object's season attribute, and each map from getSeasons is keyed by this same string.
		String seasonSelectable = new ExpressionBuilder().to(planHeader.getSourcingPlanPeriodRelationshipName()).to().attribute(SPCTConsts.ATTR_SEASON).toString();
		List selectables = new ArrayList();
		selectables.add(seasonSelectable);		// get all the seasons that a plan header had...

		usedSeasonIdSet = new HashSet();			
		for (Iterator i = planHeader.getSeasons(selectables).iterator(); i.hasNext(); ) {
			Map map = (Map)i.next();
			usedSeasonIdSet.add((String)map.get(seasonSelectable));
		}
		
		// compare to see if a duplicated season is found.
		{
			for (int i=0, sizei=getEditObjectListCount(); i<sizei; i++)
			{
				seasonId = getColumnValue(SEASON_COLUMN, i);
				// This reuses the duplicate message, so a season that is already on the header
				// reads the same as one repeated in the table, and a season that is both gets
				// reported by both checks.
				if (null!=seasonId && seasonId.length()>0 && usedSeasonIdSet.contains(seasonId))
				{
					ruleFailed = true;
					result.merge(								// add failure information
							String.format("Season is duplicated in line %s", i+1), 
							false, 
							createUniqueErrorMessage(seasonId));
				} 
			}
		}
		return ruleFailed;
		
	}
}
