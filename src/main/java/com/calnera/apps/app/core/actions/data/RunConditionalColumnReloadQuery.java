package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.BaseQueryDataService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the query chosen from queries by the current criteria, and resolves the selection against
 * the returned lists.
 */
public class RunConditionalColumnReloadQuery extends AbstractRunRangeQuery implements DataAction {
	
	String selectedValue = null;
	String selectedDisplayText =null;
	private  Map<String,BaseQueryDataService> queries = null;
	private String criteria= null;
	
	
	/**
	 * @return the selectedValue
	 */
	public String getSelectedValue() {
		// Returns "" for null, so buildMap always sees a non-null selected value.
		if(selectedValue==null){
			return "";
		}
		return selectedValue;
	}

	
	/**
	 * @param selectedValue the selectedValue to set
	 */
	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	
	/**
	 * @return the selectedDisplayText
	 */
	public String getSelectedDisplayText() {
		return selectedDisplayText;
	}

	
	/**
	 * @param selectedDisplayText the selectedDisplayText to set
	 */
	public void setSelectedDisplayText(String selectedDisplayText) {
		this.selectedDisplayText = selectedDisplayText;
	}

	@Override
	protected Map<String, ?> buildMap(List<String> values, List<String> displayValue) {		
		Map<String, Object> result = new HashMap<String, Object>();
		
		
		String selectedValue = getSelectedValue(); 
		String selectedDisplayValue = getSelectedDisplayText(); 
		
		int index = -1;
		if (selectedValue != null) {
			index = values.indexOf(selectedValue);
		}
		
		// Falls back to matching the display text when the value is empty or not found. Example:
		// values [a, b], labels [A, B], value "" and text "B" give index 1, so the value becomes
		// "b".
		if (index < 0 || "".equals(selectedValue)) {
				if (selectedDisplayValue != null) {
					index = displayValue.indexOf(selectedDisplayValue);
				}
		}
		
		
		if (index >= 0) {
			selectedDisplayValue = displayValue.get(index).toString();
			selectedValue = values.get(index).toString();
		}
		
		// Same swapped layout as RunColumnRangeReloadQuery: display values under RangeValues,
		// values under RangeDisplayValue.
		result.put("RangeValues", displayValue);
		result.put("RangeDisplayValue", values);
		
		// selectedValue is never null here, so SelectedValues is always written. It is "" when
		// nothing was selected or matched.
		if (selectedValue != null) {
			result.put("SelectedValues", selectedValue);
		}
		
		// This writes the display value resolved above. The key is left out when it is null.
		if (selectedDisplayValue != null) {
			result.put("SelectedDisplayValues", selectedDisplayValue);
		}
		
		return result;
	}

	@Override
	protected BaseQueryDataService getQuery() {
		// Returns null when queries is unset or holds no entry for the criteria.
		if(queries!=null){
			return queries.get(getCriteria());
		}
		return null;
	}

	/**
	 * @return the queries
	 */
	public Map<String,BaseQueryDataService> getQueries() {
		return queries;
	}

	
	/**
	 * @param queries the queries to set
	 */
	public void setQueries(Map<String,BaseQueryDataService> queries) {
		this.queries = queries;
	}


	
	/**
	 * @return the criteria
	 */
	public String getCriteria() {
		return criteria;
	}


	
	/**
	 * @param criteria the criteria to set
	 */
	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}

}
