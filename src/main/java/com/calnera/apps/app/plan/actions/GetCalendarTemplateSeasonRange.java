/*
 * Builds the season choice list for a field from the season periods of a sourcing plan calendar
 * template. getCalendarTemplate picks the template. With no referenceTemplateColumn, it uses the
 * request's object directly when that object is a calendar template, and otherwise the template
 * attached to the sourcing plan with that id. With a column name, it reads the template id from
 * that request parameter. execute returns a map with the raw season values under field_choices and
 * their translated labels under field_display_choices, index for index, and setProgramMap must be
 * called first because every id comes from its request map.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class GetCalendarTemplateSeasonRange implements DataAction {

	private static final String FIELD_CHOICES = "field_choices";

	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

	/**
	 * Format pattern filled with the season type, so only periods that are a kind of season are
	 * returned.
	 */
	private static final String IS_KIND_OF_EXPR = "type.kindof[%s]";

	private ProgramMap programMap = null;

	private String referenceTemplateColumn = null;

	/**
	 * @return the programMap
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap
	 *            the programMap to set
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	protected String getObjectId() {
		return getProgramMap().getRequestMap().getObjectId();
	}

	public String getReferenceTemplateColumn() {
		return referenceTemplateColumn;
	}

	public void setReferenceTemplateColumn(String v) {
		referenceTemplateColumn = v;
	}

	private SourcingPlanCalendarTemplate getCalendarTemplate() {
		SourcingPlanCalendarTemplate ret = null;

		List<String> selects = new ArrayList<String>();
		selects.add("id");
		if (referenceTemplateColumn == null
				|| referenceTemplateColumn.length() == 0) {
			SurrogateObject so = new SurrogateObject(getObjectId());
			if (so.isKindOf(SPCTConsts.TYPE_SOURCING_PLAN_CALENDAR_TEMPLATE)) {
				ret = new SourcingPlanCalendarTemplate(getObjectId());
			} else {
				SourcingPlanMaster spm = new SourcingPlanMaster(getObjectId());
				Map<String, Object> calendarMap = spm
						.getSRCPlanCalendarTemplate(selects, null);
				ret = new SourcingPlanCalendarTemplate((String) calendarMap
						.get("id"));
			}
		} else {
			String id = (String) getProgramMap().getRequestMap().get(
					referenceTemplateColumn);
			// A missing or empty parameter leaves the template null, and execute then returns both
			// choice lists empty.
			if (id != null && id.length() > 0) {
				ret = new SourcingPlanCalendarTemplate(id);
			}
		}
		return ret;
	}

	public Serializable execute() {
		Map<String, Object> ret = new HashMap<String, Object>();
		String attrSeason = new ExpressionBuilder().attribute(
				SPCTConsts.ATTR_SEASON).toString();
		List<String> selects = new ArrayList<String>();
		selects.add("id");
		selects.add(attrSeason);

		StringList listDisp = new StringList();
		StringList listReal = new StringList();
		SourcingPlanCalendarTemplate calendarTemplate = getCalendarTemplate();
		if (calendarTemplate != null) {
			try {
				List<Map<String, Object>> list = (List) calendarTemplate
						.getSRCPlanCalendarTemplatePeriod(selects, null, String
								.format(IS_KIND_OF_EXPR, SPCTConsts.TYPE_SOURCING_PLAN_SEASON));
				for (Iterator<Map<String, Object>> iterator = list.iterator(); iterator
						.hasNext();) {
					Map<String, Object> map = iterator.next();
					String attrValue = (String) map.get(attrSeason);
					
					// The raw value and its label are added in the same step, so both lists stay
					// aligned by index.
					listReal.add(attrValue);
					
					// The label is the range translation for the season value in the language of
					// the running context's locale, for example "en".
					listDisp.add(i18nNow.getRangeI18NString(SPCTConsts.ATTR_SEASON, attrValue, RunningState.getContext().getLocale().getLanguage()));
				}
			} catch (MatrixException e) {
				// A MatrixException is logged and rethrown wrapped in the core FrameworkException,
				// so no partial choice map is returned.
				LogUtil.error(PlanConsts.PACKAGE_NAME, e.getMessage());
				throw new FrameworkException(e.getMessage(), e);
			}
		}
		ret.put(FIELD_CHOICES, listReal);
		ret.put(FIELD_DISPLAY_CHOICES, listDisp);
		return (Serializable) ret;
	}
}
