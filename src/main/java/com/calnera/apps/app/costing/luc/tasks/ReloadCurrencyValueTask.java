/*
 * Looks up the currency that belongs to the country of import chosen on the form. It reads
 * CountryOfImportEdit and searches country-of-import objects whose country attribute equals it. It
 * takes the currency attribute of the first match and returns it with its translated text under
 * SelectedValues and SelectedDisplayValues. When nothing matches, the range value "Unassigned" and
 * its translation are returned instead.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.ReloadFieldRange;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

public class ReloadCurrencyValueTask extends ReloadFieldRange implements Task<Serializable> {
	private static final String COUNTRY_OF_IMPORT_EDIT_FIELDNAME = "CountryOfImportEdit";

	private static final String SELECT_ATTR_COUNTRY_OF_IMPORT_KEY = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_IMPORT);
	
	private static final String SELECT_ATTR_CURRENCY_KEY = new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENCY);
	
	public Serializable execute() {
		HashMap<String, String> retVal = new HashMap<String, String>();
		
		String countryOfImport = getFieldValue(COUNTRY_OF_IMPORT_EDIT_FIELDNAME);
		
		FilterCondition fc = new FilterCondition(SELECT_ATTR_COUNTRY_OF_IMPORT_KEY, ConditionOperator.EQUAL, countryOfImport);
		FindObject fo = new FindObject();
		fo.setType(LUCConstants.TYPE_COUNTRY_OF_IMPORT);
		fo.setWhereCondition(fc.toString());
		fo.setSelectableItems(new String[] {SELECT_ATTR_CURRENCY_KEY});
		
		@SuppressWarnings("unchecked")
		List<Map<String, String>> list = fo.getSelectableResults();
		// Only the first result is used; if several objects share the country, the search order
		// decides which currency is shown.
		if (list != null && list.size() > 0) {
			String value = list.get(0).get(SELECT_ATTR_CURRENCY_KEY);
			String displayValue = translateDisplayValue(SUCConstants.ATTR_CURRENCY, value);
			retVal.put("SelectedValues", value);
			retVal.put("SelectedDisplayValues", displayValue);
		} else {
			retVal.put("SelectedValues", "Unassigned");
			retVal.put("SelectedDisplayValues", translateDisplayValue(SUCConstants.ATTR_CURRENCY, "Unassigned"));
		}
		
		return retVal;
	}
	
	/**
	 * Translates a range value of the given attribute into the session user's language. A
	 * MatrixException is logged with the raw value and rethrown wrapped in FrameworkException, so
	 * the whole reload fails rather than showing untranslated text.
	 */
	private String translateDisplayValue(String fieldName, String fieldValue) {
		try {
			return i18nNow.getRangeI18NString(fieldName, fieldValue, RunningState.getContext().getSession().getLanguage());
		} catch (MatrixException me) {
			LogUtil.error(Constants.PACKAGE_NAME, "cannot translate range value:" + fieldValue, me);
			throw new FrameworkException(me);
		}
	}

}
