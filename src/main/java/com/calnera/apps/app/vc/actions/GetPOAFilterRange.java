/*
 * Supplies the choices for a company-agent filter. It lists the distinct, non-empty names of the
 * objects linked through the company agent relationship, from Active companies that have a
 * capability named FG Factory, Trim Supplier or Mill. The result is two identical sorted lists,
 * stored under field_choices and field_display_choices, filled through the base template's hooks.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.supplier.SupplierConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetPOAFilterRange extends GetActiveVendorFilterRange {

	private ProgramMap programMap = null;

	private String exprPOA = null;

	{
		// Selects the name found by following the company agent relationship from the company. The
		// same string serves as the selected column and as the key read in getResult.
		this.exprPOA = new ExpressionBuilder().from(OrganizationConstants.REL_COMPANY_AGENT).to().name().toString();
	}

	public ProgramMap getProgramMap() {
		return this.programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	protected void setCondition() {

		FilterCondition filterConditionContainer = new FilterCondition();

		// Each capability test builds the same relationship select expression; only the compared
		// name differs.
		FilterCondition objectItemFG = new FilterCondition(
				new ExpressionBuilder().from(SupplierConstants.REL_CAPABILITY).to().name().toString(),
				ConditionOperator.EQUAL, "FG Factory");
		FilterCondition objectItemTS = new FilterCondition(
				new ExpressionBuilder().from(SupplierConstants.REL_CAPABILITY).to().name().toString(),
				ConditionOperator.EQUAL, "Trim Supplier");
		FilterCondition objectItemMill = new FilterCondition(
				new ExpressionBuilder().from(SupplierConstants.REL_CAPABILITY).to().name().toString(),
				ConditionOperator.EQUAL, "Mill");
		// Restricts the query to companies whose current state is exactly Active.
		FilterCondition objectValueActive = new FilterCondition(new ExpressionBuilder().current().toString(),
				ConditionOperator.EQUAL, "Active");

		// The three capability tests form one nested group, which is then combined with the Active test.
		FilterCondition capabilityGroup = new FilterCondition();
		capabilityGroup.addCondition(LogicalOperator.NONE, objectItemFG);
		capabilityGroup.addCondition(LogicalOperator.OR, objectItemTS);
		capabilityGroup.addCondition(LogicalOperator.OR, objectItemMill);
		capabilityGroup.setComposite(true);
		filterConditionContainer.addCondition(LogicalOperator.NONE, capabilityGroup);
		filterConditionContainer.addCondition(LogicalOperator.AND, objectValueActive);

		setFilterCondition(filterConditionContainer);
	}

	public void setSelectableItems() {
		setSelectableItems(new String[] { "id", this.exprPOA });
	}

	protected Map<String, StringList> getResult(List<Map<String, String>> objects) {

		Map<String, StringList> result = new HashMap<String, StringList>();
		StringList poaDisplayChoices = new StringList();
		StringList poaChoices = new StringList();

		// The empty first entry gives a blank choice in both lists and keeps their indexes
		// aligned.
		poaDisplayChoices.add("");
		poaChoices.add("");
		for (Map<String, String> info : objects) {

			String POA = info.get(this.exprPOA);
			// Only the first occurrence of each non-empty agent name is kept. Example: rows A, A,
			// "", B add A and B after the blank entry.
			if (POA != null && POA.length() > 0 && !poaDisplayChoices.contains(POA)) {

				poaDisplayChoices.add(POA);
				poaChoices.add(POA);
			}
		}

		// Both lists contain the same values, so sorting each one separately keeps the two in
		// step.
		poaDisplayChoices.sort();
		poaChoices.sort();

		// The value list and the display list are the same strings, so the filter value equals the
		// shown text.
		result.put("field_choices", poaChoices);
		result.put("field_display_choices", poaDisplayChoices);

		return result;
	}
}
