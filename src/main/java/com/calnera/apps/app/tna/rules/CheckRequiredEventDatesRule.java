package com.calnera.apps.app.tna.rules;

import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TimeAndAction;

import java.util.List;

/**
 * Validation Rule that ensures all required dates for a given TnA's events are present.
 */
public class CheckRequiredEventDatesRule implements Rule {

    /**
     * Null until setDateAttribute is called; validate builds its filter from whatever is stored
     * here.
     */
    private String dateAttribute = null;


    /**
     * Returns the date attribute to check.
     *
     * @return  date attribute to check.
     */

    public String getDateAttribute() {

        return dateAttribute;

    }


    /**
     * Sets the date attribute to check.
     *
     * @param attribute date attribute to check.
     */

    public void setDateAttribute(String attribute) {

        String value = attribute;

        // Only values containing "$" are turned into an expression; other values are stored as
        // given, and null stays null.
        if (attribute != null && attribute.indexOf("$") > -1) {

            value = new Expression(attribute).toActualExpression();

        }

        this.dateAttribute = value;

    }


    /**
     * Validates that all required dates are present.
     *
     * @param checkee       checkee being validated.
     * @return              true if all required dates are present, false otherwise.
     */

    public boolean validate(Checkee checkee) {

        String id = checkee.getId();

        // Matches subtasks whose date attribute equals the empty string, so each match is an event
        // with no date set.
        FilterCondition condition = new FilterCondition(getDateAttribute(), ConditionOperator.EQUAL, "");
        TimeAndAction timeAndAction = new TimeAndAction(id);
        List eventsMissingDates = timeAndAction.getSubtask(SelectableList.SELECT_OBJECT, null, condition.toString());

        // Passes only when no subtask matched, so one event without the date fails the whole TnA.
        return eventsMissingDates.size() == 0;

    }

}
