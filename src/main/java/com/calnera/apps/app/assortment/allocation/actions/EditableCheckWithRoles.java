/*
 * Checks the current user with RolesCheck against a fixed list of roles and a fixed list of
 * members, and returns the result as is or inverted by the editable flag. With editable true it
 * answers "lacks the rights", which is how EditAccessInAATable uses it.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.RolesCheck;
import com.calnera.apps.app.core.action.SecurityCheckAction;

import java.util.ArrayList;

public class EditableCheckWithRoles implements SecurityCheckAction {
    // if editable, the result of the role check is inverted
    private boolean editable = false;

    @Override
    public Boolean execute() {
        ArrayList<String> allowedRoles = new ArrayList<String>();
        allowedRoles.add("role_SeniorProductionManager");
        allowedRoles.add("role_SeniorProductionAgent");
        allowedRoles.add("role_SourcingAllocationManager");

        ArrayList<String> allowedMembers = new ArrayList<String>();
        allowedMembers.add("role_SeniorAssortmentAllocationManager");
        allowedMembers.add("role_AssortmentAllocationManager");

        // The first list is passed as roles and the second as members; how they combine is up to
        // RolesCheck.
        boolean result = new RolesCheck(allowedRoles, allowedMembers).hasRight();

        // Inverting turns the check into a lock test: true means the user lacks the listed rights.
        if (editable)
            return !result;
        else
            return result;
    }

    /**
     * @return the editable
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * @param editable
     *            the editable to set
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
