package com.calnera.apps.app.plan.sourcing.actions;

/**
 * Gives the opposite answer to the parent check.
 */
public class GetSearchSourcingPlanPOAReadOnlyAccess extends GetSearchSourcingPlanPOAAccess {
    
    @Override
    public Boolean execute() {
    	//the real type is production office,so readonly should be false not true
        return !super.execute();
    }

}
