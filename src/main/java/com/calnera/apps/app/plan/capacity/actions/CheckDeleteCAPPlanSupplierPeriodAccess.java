package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.capacity.CPStates;

/**
 * Extends the allocation delete check for supplier periods. A supplier representative is also
 * allowed when the plan's current state differs from preliminary. Otherwise the parent's decision
 * applies.
 */
public class CheckDeleteCAPPlanSupplierPeriodAccess extends CheckDeleteCAPPlanAllocationAccess {
	@Override
	public boolean validate(Checkee checkee) {
        UserProfile userProfile = new UserProfile();
        boolean isPreliminary = false;
        // Keeps the checkee in the inherited field so its state can be read below.
        businessObject = (SurrogateObject) checkee;
        if (userProfile.hasRole(PlanConstants.ROLE_SUPPLIER_REPRESENTATIVE)) {
        	// Despite its name, the flag is true when the state is anything other than
        	// preliminary.
        	isPreliminary = !CPStates.PRELIMINARY.getState()
                      .equals(businessObject.getData("current"));
       }
      // The parent check always runs, even when the flag already grants access.
      return (super.validate(checkee)||isPreliminary);
    }
}
