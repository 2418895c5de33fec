/*
 * Validation rule that passes only when no other event definition in the active state has the same
 * sequence value as the checked one. It reads the checked object's own id and sequence, builds a
 * filter that leaves out that id, and runs a find over the event-definition type. The rule
 * succeeds when that find returns no rows.
 */
package com.calnera.apps.app.tna.events.rules;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventDefinition;
import com.calnera.apps.app.tna.events.TnAEventStates;

import java.util.Map;

/**
 * Checks that the sequence is unique amongst the active event definitions.
 */
public class CheckUniqueSequence implements Rule {
  public boolean validate(Checkee checkee) {
    TnAEventDefinition event  = (TnAEventDefinition) checkee;

    ExpressionBuilder exp    = new ExpressionBuilder();
    // The sequence attribute expression is used both as the key to read from the checked object
    // and as the column in the filter, so the read and the query refer to the same attribute.
    String            sequence = exp.attribute(TnAConsts.ATTR_SEQUENCE);
    Map               data   = event.getData(new String[]{"id", sequence});

    String id = (String) data.get("id");
    String seq  = (String) data.get(sequence);

    // The id filter is the root, and the sequence and active-state conditions are ANDed onto it.
    // An object never clashes with its own stored sequence.
    FilterCondition idFC = new FilterCondition("id", ConditionOperator.NOT_EQUAL, id);
    FilterCondition seqFC = new FilterCondition(sequence, ConditionOperator.EQUAL, seq);
    FilterCondition currentFC = new FilterCondition("current", ConditionOperator.EQUAL, TnAEventStates.ACTIVE.getState());
    idFC.addCondition(LogicalOperator.AND, seqFC);
    idFC.addCondition(LogicalOperator.AND, currentFC);

    FindObject query = new FindObject();
    query.setType(TnAConsts.TYPE_TNA_EVENT_DEFINITION);
    query.setSelectableItems(new String[]{"id", sequence});
    query.setWhereCondition(idFC.toString());

    // Any single match fails the rule. For example, another active definition with sequence "3",
    // checked against this one's "3", makes the size 1 and the result false.
    return (query.getSelectableResults().size() == 0);
  }
}
