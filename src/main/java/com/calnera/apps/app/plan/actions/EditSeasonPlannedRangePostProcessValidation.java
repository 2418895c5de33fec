/*
 * Validates the season table by rejecting each row whose Month column is empty. The season
 * attribute of all rows is fetched in one retrieval, and the entry at the same index supplies the
 * season name shown in that row's error, translated for the session language.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.common.util.MessgeConstructor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.domain.util.i18nNow;

import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

public class EditSeasonPlannedRangePostProcessValidation extends TableValidation {
	private static final String SEASON_COLUMN = "Season";
	private static final String MONTH_COLUMN = "Month";

	public Result execute() {
		Result result = new Result();
		checkMonthRequired(result);
		return result;
	}

	private Message createMonthMissingErrorMessage(String season) {
		Message seasonMessage = new Message("emxSourcingAccelerator.Common.Season");

		// Starts empty, so a failed translation lookup, which is only logged, yields the Season
		// label without a season name.
		String i18nSeasonName = "";
		try {
			i18nSeasonName = i18nNow.getRangeI18NString(SPCTConsts.ATTR_SEASON, season, RunningState.getContext().getSession().getLanguage());
		} catch (MatrixException e) {
			LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
		}

		String monthName = String.format("%s %s", seasonMessage.toString(), i18nSeasonName);
		// The Month key is the first parameter, and the joined Season label and name is the
		// second.
		return MessgeConstructor.constructErrorMessage("SPCTIsRequired", new String[] { "emxSourcingAccelerator.SP.Month", monthName });
	}

	/**
	 * Returns true when at least one row lacks months; each such row adds one error with its
	 * one-based line number.
	 */
	private boolean checkMonthRequired(Result result) {
		Boolean hasValue = false;
		List objectList = getEditObjectList();
		String season = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON);

		String month = null;
		int count = objectList.size();

		String[] ids = new String[count];
		for (int i = 0; i < count; i++) {
			String id = (String) ((Map) objectList.get(i)).get("id");
			ids[i] = id;
		}

		ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
		// Rows are read back by position, so objectes.get(i) is taken to describe the object at
		// index i of the edit list.
		List<Map<String, String>> objectes = retriever.getData(new String[] { "id", season });

		for (int i = 0; i < count; i++) {
			month = null;
			month = getColumnValue(MONTH_COLUMN, i);
			if (month == null || month.length() == 0) {
				hasValue = true;
				Map<String, String> object = objectes.get(i);
				String seasonName = object.get(season);
				result.merge(String.format("Month is Required in line %s", i + 1), false, createMonthMissingErrorMessage(seasonName));
			}
		}
		return hasValue;
	}
}
