/*
 * Produces one result entry for the whole column: a map whose displayListValue holds, for each
 * row, the start dates of that season's months. Each row's object id is treated as a season, and
 * its months are fetched through getSortMonths with the start-date selectable. Their values are
 * collected in the order returned.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveEditSeasonPlannedRangeMonthColumn extends RetrieveTableColumnDataResultQuery{

	private static final String DISPLAY_LIST_VALUE="displayListValue";

	@SuppressWarnings("unchecked")
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
		List<List<String>> months=new ArrayList<List<String>>();
		TableColumnRowInfo[] rows=columnRowInfos;
		for(TableColumnRowInfo row:rows){
			List<String> displayValues=new ArrayList<String>();
			String seasonId = row.getObjectId();
			// A row without an id still adds an empty list, so the inner lists stay aligned by
			// index with the rows.
			if(seasonId!=null){
				SourcingPlanSeason season = new SourcingPlanSeason(seasonId);
				List<String> busSelect=new ArrayList<String>();
				busSelect.add(getPeriodStartDate());
				List<Map<String,String>> monthPeriods=season.getSortMonths(busSelect, true);
				for(Map<String,String> monthPeriod:monthPeriods){
					displayValues.add(monthPeriod.get(getPeriodStartDate()));
				}
			}
			months.add(displayValues);
		}
		  Map<String, List<List<String>>> listMap=new HashMap<String, List<List<String>>>();
		  listMap.put(DISPLAY_LIST_VALUE, months);
		  list.add(listMap);

		return list;
	}

	/**
	 * Builds the selectable for the start-date attribute reached through the from side of the
	 * season relationship; a new expression is built on each call.
	 */
	private static String getPeriodStartDate(){
		return new ExpressionBuilder()
      .from(SPCTConsts.REL_SRC_PLAN_SEASON)
			.from().attribute(SPCTConsts.ATTR_START_DATE);
	}

}
