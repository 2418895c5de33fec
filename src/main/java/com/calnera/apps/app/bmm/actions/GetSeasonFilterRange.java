/*
 * Builds the choices for a season filter from the seasons of bulk material commits. One find query
 * lists the commits that match a revision condition, chosen by the user's sourcing roles, and
 * reads their season attribute. Each season is translated, and the pairs are put in a map sorted
 * by translated label. Two parallel lists of raw values and labels are returned, led by an "All"
 * entry.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class is used to populate Season filter.
 *
 */
public class GetSeasonFilterRange implements DataAction {

	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	private static final String FRAMEWORK_STRING_RESOURCE = "emxFrameworkStringResource";
	private static final String FILTER_ALL_STRING_RESOURCE_KEY= "emxFramework.Filter.All";
	private ProgramMap programMap = null;

	/**
	 * This constant and the next are the strings used to build the revision condition.
	 */
	public static final String SELECT_REVISION_NEXT = "next";
	public static final String SELECT_REVISION_LAST = "last";

	@Override
	public Serializable execute() {
		HashMap<String, Object> localHashMap = new HashMap<String, Object>();
		StringList fieldRangeValues = new StringList();
		StringList fieldDisplayRangeValues = new StringList();
		String seasonName = new ExpressionBuilder().attribute(BMMConsts.ATTR_SEASON).toString();

		// Query on Season attribute value of BMC last revision.
		UserProfile user = RunningState.getUser();
		// Holding any of the three sourcing roles selects a condition on the revision selectable.
		boolean isMSAgentLike = user.hasRole(BMMConstants.ROLE_MATERIAL_SOURCING_AGENT) || user.hasRole(BMMConstants.ROLE_MATERIAL_SOURCING_MANAGER) || user.hasRole(BMMConstants.ROLE_SENIOR_MATERIAL_SOURCING_MANAGER);
		FilterCondition revisionCondition = new FilterCondition();
		FilterCondition propertyCondition;
		if (isMSAgentLike) {
			ExpressionBuilder eb = new ExpressionBuilder();
			eb.revision();
			propertyCondition = new FilterCondition(eb.toString(), ConditionOperator.EQUAL, SELECT_REVISION_LAST);
		} else {
			// Users without these roles get a condition built from the SELECT_REVISION_NEXT and
			// SELECT_REVISION_LAST strings instead.
			propertyCondition = new FilterCondition(SELECT_REVISION_NEXT, ConditionOperator.EQUAL, SELECT_REVISION_LAST);
		}
		revisionCondition.addCondition(LogicalOperator.NONE, propertyCondition);
		FindObject find = new FindObject();
		find.setType(BMMConsts.TYPE_BULK_MATERIAL_COMMIT);
		find.setWhereCondition(revisionCondition.toString());
		// Only the id and the season value are read for each commit.
		find.setSelectableItems(new String[] { "id", seasonName });
		List<Map<String, String>> result = find.getSelectableResults();
		// Keyed by translated label, so choices are sorted by label, and a season shared by many
		// commits appears once. If two raw values translate to the same label, the later one wins.
		TreeMap<String, String> seasons = new TreeMap<String, String>();

		for (Map<String, String> map : result) {
			String displayAttributeValue = null;
			String attributeValue = map.get(seasonName);
			String attributeName = BMMConsts.ATTR_SEASON;
			displayAttributeValue = translateDisplayValue(attributeName, attributeValue, null);
			seasons.put(displayAttributeValue, attributeValue);
		}

		// Null attribute and value send the lookup down the resource-key path, giving the "All"
		// label.
		String translatedDisplayValue = translateDisplayValue(null, null, FILTER_ALL_STRING_RESOURCE_KEY);
		fieldRangeValues.add("All");
		fieldDisplayRangeValues.add(translatedDisplayValue);
		// Values and labels are added in the same order, so index i in one list matches index i in
		// the other.
		for (Map.Entry<String, String> entry : seasons.entrySet()) {
			fieldRangeValues.add(entry.getValue());
			fieldDisplayRangeValues.add(entry.getKey());
		}
		localHashMap.put(FIELD_CHOICES, fieldRangeValues);
		localHashMap.put(FIELD_DISPLAY_CHOICES, fieldDisplayRangeValues);
		return localHashMap;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Get the translation for the given display value in request language.
	 * @param attributeName :- Name of the attribute whose values need to be internationalized.
	 * @param displayValue :- Attribute value which need to be translated.
	 * @param resourceKey -the ResourceKey keys
	 * @return translated display value.
	 */
	private String translateDisplayValue(String attributeName, String displayValue, String resourceKey) {
		// With a null attribute and value and a non-empty key, the framework string resource is
		// used; otherwise the attribute's range translation is used. Resource lookup errors are
		// only logged, leaving "". A MatrixException is logged and rethrown as FrameworkException.
		String translatedDisplayValue;
		try {
		    String lang = RunningState.getContext().getSession().getLanguage();
			if (attributeName == null && displayValue == null && resourceKey != null && resourceKey.length() > 0) {
				translatedDisplayValue = "";
				Locale localeObj = RunningState.getContext().getLocale();
				try {
					translatedDisplayValue = EnoviaResourceBundle.getProperty(RunningState.getContext(), FRAMEWORK_STRING_RESOURCE, localeObj, resourceKey);
				} catch (Exception e) {
					LogUtil.error(Constants.PACKAGE_NAME, displayValue, e);
				}
			} else {
				translatedDisplayValue = i18nNow.getRangeI18NString(attributeName, displayValue, lang);
			}
		} catch (MatrixException e) {
			LogUtil.error(Constants.PACKAGE_NAME, displayValue, e);
			throw new FrameworkException(e);
		}
		return translatedDisplayValue;
	}
}
