/*
 * Fills the final destination field from the distribution center recorded on the country-of-import
 * object that matches the form's country. The center's name is resolved to the id of the location
 * object with the same name. The id becomes the selected value and the name its display text. If
 * there is no country record, no matching location, or the result is not shaped like an object id,
 * both values are returned empty.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.actions.data.ReloadFieldRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.organization.OrganizationConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReloadFinalDestinationValueTask extends ReloadFieldRange implements Task<Serializable> {
	private static final String COUNTRY_OF_IMPORT_EDIT_FIELDNAME = "CountryOfImportEdit";

	private static final String SELECT_ATTR_COUNTRY_OF_IMPORT_KEY = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_IMPORT);
	
	private static final String SELECT_ATTR_DISTRIBUTION_CENTER_KEY = new ExpressionBuilder().attribute(LUCConstants.ATTR_DISTRIBUTION_CENTER);
	
	public Serializable execute() {
		HashMap<String, String> retVal = new HashMap<String, String>();
		
		String countryOfImport = getFieldValue(COUNTRY_OF_IMPORT_EDIT_FIELDNAME);
		
		FilterCondition fc = new FilterCondition(SELECT_ATTR_COUNTRY_OF_IMPORT_KEY, ConditionOperator.EQUAL, countryOfImport);
		FindObject fo = new FindObject();
		fo.setType(LUCConstants.TYPE_COUNTRY_OF_IMPORT);
		fo.setWhereCondition(fc.toString());
		fo.setSelectableItems(new String[] {SELECT_ATTR_DISTRIBUTION_CENTER_KEY});
		
		@SuppressWarnings("unchecked")
		List<Map<String, String>> list = fo.getSelectableResults();
		if (list != null && list.size() > 0) {
			String value = list.get(0).get(SELECT_ATTR_DISTRIBUTION_CENTER_KEY);
			// Keep the name for display before value is overwritten with the location id.
			String displayValue = value;
			value = getSelectedFinalDestinationOID(value);
			
			// An empty id from a failed location lookup fails this pattern, so value and display
			// text are blanked together.
			if(!value.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")){
				value = "";
				displayValue = "";
			}
			
			retVal.put("SelectedValues", value);
			retVal.put("SelectedDisplayValues", displayValue);
		} else {
			retVal.put("SelectedValues", "");
			retVal.put("SelectedDisplayValues", "");

		}
		
		return retVal;
	}

	/**
	 * Finds a location whose name equals value exactly and returns the first match's id, or ""
	 * when none is found.
	 */
	private String getSelectedFinalDestinationOID(String value) {
		String retVal = "";
		
		FilterCondition fc = new FilterCondition("name", ConditionOperator.EQUAL, value);
		FindObject fo = new FindObject();
		fo.setType(OrganizationConstants.TYPE_LOCATION);
		fo.setWhereCondition(fc.toString());
		fo.setSelectableItems(new String[] {"id"});
		
		@SuppressWarnings("unchecked")
		List<Map<String, String>> list = fo.getSelectableResults();
		if (list != null && list.size() > 0) {
			retVal = list.get(0).get("id");
		}
		
		return retVal;
	}

}
