/*
 * Builds the choice lists for a selection field. It queries objects using the inherited type,
 * name, vault, revision and where condition, selecting each one's name and id. Two parallel lists
 * are returned under "field_choices" (ids) and "field_display_choices" (names), and matching
 * entries share an index. Their order is an optional blank entry, then an optional extra entry,
 * then the query results.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.core.actions.data.GetTypeRange;
import com.calnera.apps.app.core.data.FindObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetSourcingDivDeptRange extends GetTypeRange {
	/**
	 * Extra choice placed before the query results; it is added only when both the value and its
	 * display text are set.
	 */
	private String expandValue = null;
	private String expandDisplayValue = null;

	public String getExpandValue() {
		return expandValue;
	}

	public void setExpandValue(String expandValue) {
		this.expandValue = expandValue;
	}

	public String getExpandDisplayValue() {
		return expandDisplayValue;
	}

	public void setExpandDisplayValue(String expandDisplayValue) {
		this.expandDisplayValue = expandDisplayValue;
	}

	@SuppressWarnings("unchecked")
    public Serializable execute() {
		FindObject findObject = new FindObject();
		findObject.setType(getType());
		findObject.setName(getName());
		findObject.setVault(getVault());
		findObject.setRevision(getRevision());
		findObject.setWhereCondition(buildCondition());
		String DIV_DEPT_TO_NAME = "name";
		String DIV_DEPT_TO_VALUE = "id";

		String[] selectItem = new String[] { DIV_DEPT_TO_NAME, DIV_DEPT_TO_VALUE };

		findObject.setSelectableItems(selectItem);

		List resultList = findObject.getSelectableResults();
		Map resultMap = new HashMap();
		StringList valueList = new StringList();
		StringList displayList = new StringList();
		// With a default blank, index zero in both lists is the empty string.
		if (isDefaultBlank()) {
			valueList.add("");
			displayList.add("");
		}
		if(expandValue != null && expandDisplayValue != null){
			valueList.add(expandValue);
			displayList.add(expandDisplayValue);
		}
		
		for (Iterator it = resultList.iterator(); it.hasNext();) {
			Map result = (Map) it.next();
			// Adding to both lists in the same step keeps each id aligned with its name.
			valueList.add(result.get(DIV_DEPT_TO_VALUE));
			displayList.add(result.get(DIV_DEPT_TO_NAME));
		}
		resultMap.put("field_choices", valueList);
		resultMap.put("field_display_choices", displayList);
		return (Serializable) resultMap;

	}
}
