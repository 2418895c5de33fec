/*
 * Finds every template in the active state that has a subtask linked by the event relationship to
 * an event whose id equals the current object's id, and demotes each one. The id comes from the
 * inherited object, and the search runs as a single query whose result rows are iterated.
 */
package com.calnera.apps.app.tna.events.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;
import com.calnera.apps.app.tna.template.TnATemplateStates;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DemoteTnAEventDefinitionToInactiveAction extends
		AbstractSuperUserUpdateBusinessProcessAction {

	public Response doAction() {
		
		// Find active templates with a subtask that has an event of this event definition.
		ExpressionBuilder exp = new ExpressionBuilder();
		// The select path runs from the template over the subtask relationship, then over the
		// event relationship, to the event's id. The filter compares that id with the current
		// object's id.
		exp.from(TnAConsts.REL_SUBTASK).to().from(TnAConsts.REL_TNA_EVENT).to().id();
		FilterCondition fc = new FilterCondition(exp.toString(), ConditionOperator.EQUAL, object.getObjectId());
		// The AND with the active state limits demotion to active templates; templates in any
		// other state are left unchanged.
		fc.addCondition(LogicalOperator.AND, 
				new FilterCondition("current", ConditionOperator.EQUAL, TnATemplateStates.ACTIVE.getState()));
		
		FindObject findTemplate = new FindObject();
		findTemplate.setType(TnAConsts.TYPE_TNA_TEMPLATE);
		findTemplate.setSelectableItems(new String[]{"id"});
		findTemplate.setWhereCondition(fc.toString());
		
		List templateList = findTemplate.getSelectableResults();
		Iterator it = templateList.iterator();
		while(it.hasNext()) {
			Map templateMap = (Map) it.next();
			String templateId = (String)templateMap.get("id");
			TnATemplate template = new TnATemplate(templateId);
			// Each matching template is loaded by its id and demoted.
			template.demote();
		}
		// SUCCESS is returned even when no template matches.
		return Response.SUCCESS;
	}

}
