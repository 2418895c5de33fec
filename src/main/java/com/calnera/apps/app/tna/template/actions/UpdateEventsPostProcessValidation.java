/*
 * Rejects a template when any of its subtask lines has LookupWorkingDay set while that line's
 * event definition is marked to match the closing day. When such a subtask exists, a failing entry
 * with a localized error message is merged into the returned Result.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.List;

public class UpdateEventsPostProcessValidation extends TableValidation {

    /**
     * Select expression for the line's LookupWorkingDay attribute, built once per class.
     */
    private static final String SELECT_ATTR_LOOKUP_WORKING_DATE_EXPR = new ExpressionBuilder().attribute(
            TnAConsts.ATTR_LOOKUP_WORKING_DAY).toString();
    /**
     * Follows the TnA event relationship from the line to its event definition and reads Match
     * With Closing Day there.
     */
    private static final String SELECT_EVENT_DEF_ATTR_MATCH_WITH_CLOSING_DATE_EXPR = new ExpressionBuilder().from(
            TnAConsts.REL_TNA_EVENT).to().attribute(TnAConsts.ATTR_MATCH_WITH_CLOSING_DAY).toString();

    public Result execute() {
        Result result = new Result();
        String objectId = this.getObjectId();
        TnATemplate template = new TnATemplate(objectId);

        // Constructs condition: LookupWorkingDay is checked in the line and 'Match With Closing Day' Attribute equal to 'True' in the event definition.
        FilterCondition fc = new FilterCondition(SELECT_EVENT_DEF_ATTR_MATCH_WITH_CLOSING_DATE_EXPR,
                ConditionOperator.EQUAL, Boolean.TRUE.toString());
        FilterCondition fc1 = new FilterCondition(SELECT_ATTR_LOOKUP_WORKING_DATE_EXPR, ConditionOperator.EQUAL, Boolean.TRUE
                .toString());
        fc.addCondition(LogicalOperator.AND, fc1);

        // Only the presence of a match matters, so a single matching subtask is enough to fail.
        List<?> objects = template.getSubtask(SelectableList.SELECT_OBJECT, null, fc.toString());
        if (objects.size() > 0) {
            Message message = getLookupWorkingDayCheckedErrorMessage();
            // A single merge covers all matching subtasks, and the message does not name them.
            result.merge("LookUpWorkingDay is checked in line", false, message);
        }
        return result;
    }

    /**
     * Get the error message of 'LookUpWorkingDay is checked in line', when 'LookupWorkingDay' is checked for an event
     * whose definition matches with the closing day.
     * 
     * @return Message
     */
    private Message getLookupWorkingDayCheckedErrorMessage() {
        // Message E0013 takes three parameters in this order: the event label, the
        // LookupWorkingDay label and the LookupClosingDay label, each resolved through toString.
        Message errMsg = new Message("E0013", Message.MessageType.ERROR);
        Message lookupWorkday = new Message("emxSourcingAccelerator.TnA.LookupWorkingDay");
        Message lookupClosingDay = new Message("emxSourcingAccelerator.TnA.LookupClosingDay");

        Message tnaEvent = new Message("emxSourcingAccelerator.TnA.TnAEvent");
        errMsg.setParameter(0, tnaEvent.toString());
        errMsg.setParameter(1, lookupWorkday.toString());
        errMsg.setParameter(2, lookupClosingDay.toString());

        return errMsg;
    }

}
