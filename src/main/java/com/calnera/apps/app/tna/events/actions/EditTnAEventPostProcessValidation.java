/*
 * Checks that no two active event definitions share a sequence attribute value, reading them from
 * storage rather than from the edited table rows. The first repeated sequence merges one E0011
 * error under the EditEventFail key and ends the scan. If no sequence repeats, the Result is
 * returned with nothing merged.
 */
package com.calnera.apps.app.tna.events.actions;

import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventStates;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditTnAEventPostProcessValidation extends TableValidation {

	/**
	 * One expression string serves twice: to request the sequence column and as the key that reads
	 * it from each result map.
	 */
	private static final String SELECT_ATTR_SEQUENCE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_SEQUENCE);

	private static final String KEY_EIDT_EVENT_FAIL = "EditEventFail";

	public Result execute() {
		Result result = new Result();
		Set attrSequenceSet = new HashSet();

		FilterCondition activeCondition = new FilterCondition("current", ConditionOperator.EQUAL, TnAEventStates.ACTIVE.getState());
		FindObject findObject = new FindObject();
		findObject.setType(TnAConsts.TYPE_TNA_EVENT_DEFINITION);
		findObject.setSelectableItems(new String[] { "id", SELECT_ATTR_SEQUENCE_EXPR });
		findObject.setWhereCondition(activeCondition.toString());

		List list = findObject.getSelectableResults();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Map map = (Map) it.next();
			// Values are compared with equals through HashSet.add, so two definitions with a null
			// or identical empty sequence also count as duplicates.
			Object sequence = map.get(SELECT_ATTR_SEQUENCE_EXPR);
			if (!attrSequenceSet.add(sequence)) {
				Message message = new Message("E0011", Message.MessageType.ERROR);
				message.setParameter(0, new Message("emxSourcingAccelerator.Common.Sequence"));
				result.merge(KEY_EIDT_EVENT_FAIL, false, message);
				// Stops after the first repeat, so at most one error is reported.
				break;
			}
		}

		return result;
	}
}
