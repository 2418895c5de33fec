/*
 * Rule that passes only when the vendor capacity plan named by the checkee is in the review state,
 * reading that plan's current state afresh on every call.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;

public class DemoteReviewCAPPlanCheck implements Rule {

    @Override
    public boolean validate( Checkee checkee ) {
        VendorCapacityPlan cap = new VendorCapacityPlan( checkee.getId() );
        Object curState = cap.getData( "current" );

        // Only the REVIEW state name from CPStates passes; any other state fails the rule.
        if( curState.equals( CPStates.REVIEW.getState())) {
            return  true;
        } else {
            return false;
        }


    }
}
