/*
 * Turns each table row's month object into a text cell that shows its start date in display form.
 * getMonthResults collects the row object ids, reads their start-date attribute in a single
 * retrieval, and formats each date through getDisplayName. prepareResultList then wraps each
 * formatted string as a TEXT cell.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.plan.calendar.MonthUtil;
import com.calnera.apps.app.plan.calendar.SPCTConsts;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveEditMonthPlannedRangeMonthColumn extends RetrieveTableColumnDataResultQuery {

	@Override
	protected List<Map<String, ?>> prepareResultList() {
		// One cell is built per formatted string, so the list has as many rows as the retriever
		// returns maps.
		List<String> results = getMonthResults();
		List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
		for (String result : results) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("DISPLAY_TYPE", "TEXT");
			row.put("DISPLAY_VALUE", result);
			list.add(row);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private List<String> getMonthResults() {
		List<String> monthResults = new ArrayList<String>();
		// The array is sized to columnRowInfos, and each slot takes that row's object id, so every
		// row's month is fetched by the one retrieval below.
		String[] objectIds = new String[columnRowInfos.length];
		for (int i = 0; i < objectIds.length; i++) {

			objectIds[i] = columnRowInfos[i].getObjectId();
		}
		String busStartDateField = new ExpressionBuilder()
				.attribute(SPCTConsts.ATTR_START_DATE);
		List<Map<String, String>> months = new ObjectInfoRetriever(
				objectIds).getData(new String[]{"id",busStartDateField});
		// Only the start-date value of each returned map is used. Each value goes through
		// getDisplayName, so one unparsable date fails the whole column with a FrameworkException.
		for (Map<String, String> month : months) {
			monthResults.add(getDisplayName(month.get(busStartDateField)));
		}
		return monthResults;
	}
	
	/**
	 * Parses a stored start date and returns it in MonthUtil's display format. A date that cannot
	 * be parsed is rethrown as FrameworkException, which needs no throws clause.
	 */
	public String getDisplayName(String month) {
		Date startDate = null;
		MonthUtil monthUtil = new MonthUtil();
		MatrixDateFormat format = new MatrixDateFormat();
		try {
			startDate = format.parse(month);
			return monthUtil.convertToDisplayFormat(startDate);
		} catch (ParseException e) {
			throw new FrameworkException(e);
		}


	}

}
