/*
 * Supplies the season picker choices for a sourcing plan period header. The request's object id
 * becomes a header surrogate, and its seasons are fetched with id, name, start date and season
 * attribute. Start dates are translated to Date values so the list can be ordered by them. Each
 * season's attribute value then becomes a choice paired with its localized label, after a leading
 * blank option. The program map must be set before execute runs.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.actions.data.GetTypeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class GetSeasonRange extends GetTypeRange
{
	private static final String DISPLAY_NAME = "DisplayName";
	private ProgramMap  programMap = null;
	private String sortBy = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	protected String getObjectId()
	{
		return getProgramMap().getRequestMap().getObjectId();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Serializable execute()
	{
		// The factory picks the surrogate class from the object; the cast fails if the id does not
		// resolve to a period header.
		SourcingPlanPeriodHeader srcPeriodHeader = (SourcingPlanPeriodHeader) SurrogateObjectFactory.getInstance().newInstance(getObjectId());

		// The same selectable strings request the columns and later serve as keys into each
		// returned map, so both uses must match exactly.
		String startDate = new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE).toString();
		String season = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON);
		List<String> seasonSelectables = new ArrayList<String>();
		seasonSelectables.add("id");
		seasonSelectables.add("name");
		seasonSelectables.add(startDate);
		seasonSelectables.add(season);

		List seasons = srcPeriodHeader.getSeasons(seasonSelectables);

		TranslationFieldInfo info = new TranslationFieldInfo();
		// Marking the start date column as Date lets the sort compare real dates instead of text;
		// toStringMapList then turns the values back into strings for the loop.
		info.addColumns(Date.class, new String[] { startDate });
		@SuppressWarnings("rawtypes")
		List l = Collections.toTranslatedMapList(seasons, info);
		Collections.sort(l, true, new String[] { startDate });
		List<Map<String, String>> seasonList = Collections.toStringMapList(l);
		StringList choices = new StringList();
		StringList displayChoices = new StringList();
		// Index 0 of both lists is the blank option and index i+1 holds the i-th season, so each
		// choice and its label stay aligned.
		choices.add("");
		displayChoices.add("");

		for(Map<String, String> map : seasonList){
			String choice = map.get(season);
			String displayChoice = getDisplaySeasonValue(choice);
			choices.add(choice);
			displayChoices.add(displayChoice);
		}

		@SuppressWarnings("rawtypes")
		Map choiceMap = new HashMap();
		choiceMap.put("field_choices", choices);
		choiceMap.put("field_display_choices", displayChoices);
		return (Serializable)choiceMap;
	}

	/**
	 * Looks up the label for a range value of the season attribute in the current context's locale
	 * language. A MatrixException is logged and rethrown as an unchecked FrameworkException, which
	 * aborts the whole execute call.
	 */
	public String getDisplaySeasonValue(String attrValue){
		try {
			String language = RunningState.getContext().getLocale().getLanguage();
			return i18nNow.getRangeI18NString(SPCTConsts.ATTR_SEASON
					, attrValue, language);
		} catch (MatrixException e) {
			LogUtil.error(PlanConsts.PACKAGE_NAME, e.getMessage());
			throw new FrameworkException(e.getMessage(), e);
		}

	}
}
