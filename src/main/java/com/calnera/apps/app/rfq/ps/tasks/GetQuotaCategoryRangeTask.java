/*
 * Returns the names of all objects of the quota-category type as drop-down choices, with a blank
 * entry first. The same list serves as both values and labels.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetQuotaCategoryRangeTask implements Task<HashMap> {

	@Override
	public HashMap execute() {
		// The symbolic name "type_QuotaCategory" is resolved to the actual schema type name at run
		// time.
		String typeName = PropertyUtil.getSchemaProperty(RunningState.getContext(),"type_QuotaCategory");
		String strWhere = "";
		new StringList().add("name");
		StringList slFieldChoices = new StringList();
		// The leading empty string lets the field show no selection. The real names follow in the
		// order the query returns them.
		slFieldChoices.add("");
		List<Map<String,String>> mlResult = new FindObject(typeName, "*", "*", "*", strWhere, new String[]{"name"}).getSelectableResults();
		int resultSize = mlResult.size();
		for (int i = 0; i < resultSize; i++) {
			slFieldChoices.add(mlResult.get(i).get("name"));
		}
		HashMap map = new HashMap();
		// Both keys hold the same StringList instance, so each stored value equals its label.
		map.put("field_choices", slFieldChoices);
		map.put("field_display_choices", slFieldChoices);
		return map;
	}

}
