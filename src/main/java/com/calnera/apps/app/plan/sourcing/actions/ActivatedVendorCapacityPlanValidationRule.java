/*
 * Same count comparison as the agent plan rule, over vendor capacity plans and the capacity states
 * ACTIVE and ARCHIVED.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.app.plan.capacity.data.RetrieveVendorCapacityPlan;

import java.util.List;

public class ActivatedVendorCapacityPlanValidationRule implements Rule {

    public boolean validate(Checkee checkee) {
        String id = checkee.getId();

        RetrieveVendorCapacityPlan retrieveCPPlans = new RetrieveVendorCapacityPlan(id);
        RetrieveVendorCapacityPlan retrieveCPPlansForState = new RetrieveVendorCapacityPlan(id, CPStates.ACTIVE, CPStates.ARCHIVED);

        // Each execute result is cast to List; e.g. 4 plans with 4 Active or Archived gives true,
        // while 4 with 1 gives false.
        return ((List) retrieveCPPlans.execute()).size() == ((List) retrieveCPPlansForState.execute()).size();
    }
}
