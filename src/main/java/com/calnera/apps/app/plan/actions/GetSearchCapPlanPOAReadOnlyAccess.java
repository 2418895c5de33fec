/*
 * Negates the parent check, so read-only access applies only when an additionalSearchParam object
 * exists and is not a Production Office.
 */
package com.calnera.apps.app.plan.actions;

/**
 * Read-only counterpart: grants access exactly where GetSearchCapPlanPOAAccess denies it.
 *
 */
public class GetSearchCapPlanPOAReadOnlyAccess extends GetSearchCapPlanPOAAccess {

    /**
     * @see com.calnera.apps.app.core.action.SecurityCheckAction#execute()
     */
    public Boolean execute() {
    	return !super.execute();
    }
}
