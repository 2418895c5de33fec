/*
 * Validation rule that allows deleting a sourcing plan only when its current state equals the
 * Preliminary state; any other state fails.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.sourcing.SPStates;

public class SourcingPlanDeleteCheckStateRule implements Rule {

    public boolean validate(Checkee checkee) {

        return checkee.getData("current").equals(SPStates.Preliminary.getState());
    }
}
