/*
 * Applies edits made in a table of season periods, where each row's Month column holds a
 * comma-separated list of the months that season should contain. For each row with an id and a
 * non-empty list, months missing from the season are created for the plan year and connected. Then
 * each linked month whose start date is not in the list has its connection removed. Months are
 * matched by comparing dates converted from the cell with start dates read through the season
 * relationship. Rows with an empty Month cell are left unchanged, and a date parse failure is
 * rethrown as FrameworkException, ending the whole run.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.MonthUtil;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EditSeasonPlannedRangePostProcess extends TableBusinessProcess {

	protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(String id) {
		return new SourcingPlanMaster(id);
	}

	public Response execute() {
		Response response = new Response();

		String id = getObjectId();
		SourcingPlanPeriodHeader headerObj = null;
		List objectList = getObjectList();
		int seasonsCount = 0;

		headerObj = getSourcingPlanPeriodHeader(id);

		String year = headerObj.getYear();

		ExpressionBuilder exp = new ExpressionBuilder();
		exp.description();

		MonthUtil monthUtil = new MonthUtil();
		seasonsCount = objectList.size();

		ExpressionBuilder monthStartDate = new ExpressionBuilder();
		// Selectable reading each linked month's start date; its string form is also the key into
		// the maps returned by getMonths.
		monthStartDate.from(SPCTConsts.REL_SRC_PLAN_SEASON).from().attribute(SPCTConsts.ATTR_START_DATE);
		String seasonStartDate = monthStartDate.toString();

		ExpressionBuilder seasonExp = new ExpressionBuilder();
		seasonExp.to(headerObj.getSourcingPlanPeriodRelationshipName()).to().attribute(SPCTConsts.ATTR_SEASON);
		String season = seasonExp.toString();

		List<String> selectables = new ArrayList<String>();
		selectables.add(season);

		for (int i = 0; i < seasonsCount; i++) {
			String seasonPeriodId = null;
			String[] inputMonths = null;
			seasonPeriodId = (String) ((Map) objectList.get(i)).get("id");
			String updatedMonth = getColumnValue("Month", i);

			if (seasonPeriodId != null && seasonPeriodId.length() > 0) {

				if (updatedMonth != null && updatedMonth.length() > 0) {
					inputMonths = updatedMonth.split(",");
				}

				SourcingPlanSeason sourcingPlanSeason = new SourcingPlanSeason(seasonPeriodId);
				try {
					if (inputMonths != null && inputMonths.length > 0) {
						List<Map> linkedMonthsDate = sourcingPlanSeason.getMonths(seasonStartDate);
						for (String inputMonth : inputMonths) {
							boolean exists = false;
							Date inputMonthDate = monthUtil.convertValueFormatToDate(inputMonth);
							for (Map map : linkedMonthsDate) {
								// Dates must be exactly equal, so an entry matches only when it
								// converts to the same instant as the stored start date.
								exists = inputMonthDate.compareTo(new MatrixDateFormat().parse((String) map.get(seasonStartDate))) == 0;
								if (exists) {
									break;
								}
							}

							// If the season holds months starting on X and Y and the cell lists Y
							// and Z, only a month for Z is created here, and Y is kept.
							if (!exists) {
								SourcingPlanMonth month = new SourcingPlanMonth();
								month.createInstance(monthUtil.convertValueFormatToDate(inputMonth), year);
								connectMonthToSeason(headerObj, sourcingPlanSeason, month);
							}
						}

						List toDisconnectIds = new ArrayList();
						// Months are read again so the ones just created are seen and kept; in the
						// example, X is the only month missing from the list and is marked for
						// disconnect.
						List<Map> result = sourcingPlanSeason.getMonths(seasonStartDate);
						for (Map map : result) {
							boolean stay = false;
							Date monthlyDate = new MatrixDateFormat().parse((String) map.get(seasonStartDate));
							for (String inputMonth : inputMonths) {
								Date inputDate = monthUtil.convertValueFormatToDate(inputMonth);
								if (inputDate.compareTo(monthlyDate) == 0) {
									stay = true;
									break;
								}
							}

							if (!stay) {
								// The connection id, not the month id, is collected, so only the
								// link to this season is removed and the month object stays.
								toDisconnectIds.add((String) map.get("id[connection]"));
							}
						}

						if (toDisconnectIds.size() > 0) {
							SurrogateRelationship.disconnect((String[]) toDisconnectIds.toArray(new String[toDisconnectIds.size()]));
						}
					}
				} catch (ParseException e) {
					throw new FrameworkException(e);
				}
			}
		}

		return response;
	}

	/**
	 * Override point for subclasses that need the header when linking; this version does not use
	 * it.
	 */
	protected void connectMonthToSeason(SourcingPlanPeriodHeader monthHeader , SourcingPlanSeason season, SourcingPlanMonth month) {
		season.connectSRCPlanSeason(month);
	}
}
