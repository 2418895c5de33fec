/*
 * Supplies the choices for a country filter. It lists the distinct, non-empty country attribute
 * values of Active companies that have a capability named FG Factory, Trim Supplier or Mill. The
 * result is two identical sorted lists, stored under field_choices and field_display_choices.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.supplier.SupplierConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetCountryFilterRange extends GetActiveVendorFilterRange {

	private ProgramMap programMap = null;

	private String exprCountry = null;

	{
		// Computed once per instance. The same string is used as the selected column and as the
		// key that reads each row, so the two always match.
		this.exprCountry = new ExpressionBuilder().attribute(FacilityConstants.ATTR_COUNTRY);
	}

	public ProgramMap getProgramMap() {
		return this.programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	protected void setCondition() {

		FilterCondition filterConditionContainer = new FilterCondition();
		FilterCondition filterConditionCapability = new FilterCondition();

		// The capability name is reached by following the capability relationship from the company
		// to its far end.
		String SELECT_CAPABILITY = new ExpressionBuilder().from(SupplierConstants.REL_CAPABILITY).to().name()
				.toString();
		FilterCondition objectItemFG = new FilterCondition(SELECT_CAPABILITY, ConditionOperator.EQUAL, "FG Factory");
		FilterCondition objectItemTS = new FilterCondition(SELECT_CAPABILITY, ConditionOperator.EQUAL, "Trim Supplier");
		FilterCondition objectItemMill = new FilterCondition(SELECT_CAPABILITY, ConditionOperator.EQUAL, "Mill");

		FilterCondition objectValueActive = new FilterCondition(new ExpressionBuilder().current().toString(),
				ConditionOperator.EQUAL, "Active");

		filterConditionCapability.addCondition(LogicalOperator.NONE, objectItemFG);
		filterConditionCapability.addCondition(LogicalOperator.OR, objectItemTS);
		filterConditionCapability.addCondition(LogicalOperator.OR, objectItemMill);

		// Marks the OR group as one nested term, so the whole filter reads (FG Factory OR Trim
		// Supplier OR Mill) AND Active.
		filterConditionCapability.setComposite(true);

		filterConditionContainer.addCondition(LogicalOperator.NONE, filterConditionCapability);
		filterConditionContainer.addCondition(LogicalOperator.AND, objectValueActive);

		setFilterCondition(filterConditionContainer);
	}

	public void setSelectableItems() {
		setSelectableItems(new String[] { "id", this.exprCountry });
	}

	protected Map<String, StringList> getResult(List<Map<String, String>> objects) {

		Map<String, StringList> result = new HashMap<String, StringList>();
		StringList countryDisplayChoices = new StringList();
		StringList countryChoices = new StringList();

		// The leading empty entry offers a "no country" choice. It is added to both lists so they
		// keep the same length.
		countryDisplayChoices.add("");
		countryChoices.add("");
		for (Map<String, String> info : objects) {

			String country = info.get(this.exprCountry);
			// Skips null, empty and already-seen values. Example: rows France, "", France, Chile
			// give "", France, Chile before sorting.
			if (country != null && country.length() > 0 && !countryDisplayChoices.contains(country)) {

				countryDisplayChoices.add(country);
				countryChoices.add(country);
			}
		}

		// Both lists hold the same values and are sorted the same way, so each index still pairs a
		// choice with its display text.
		countryDisplayChoices.sort();
		countryChoices.sort();

		result.put("field_choices", countryChoices);
		result.put("field_display_choices", countryDisplayChoices);

		return result;
	}
}
