/*
 * Blocks an action on a fabric or trim object for users without a sourcing manager or research
 * analyst role, returning 1 after raising an MQL error and 0 otherwise. Superusers always pass,
 * and objects whose derived type is neither trim nor fabric pass for every user.
 */
package com.calnera.apps.app.material.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.material.MaterialExtConstants;

/**
 * check raw material state
 * 
 * 
 */
public class CheckRawMaterialState implements Task<Integer> {

    /**
     * Select for the object's derived parent type, compared exactly with the trim and fabric type
     * names.
     */
    private String SELECT_PARENT_TYPE = "type.derived";

    private String objectId = null;

    public CheckRawMaterialState(String objectId) {
        this.objectId = objectId;
    }

    protected void showErrorMsg(String msg) {
        MqlHelper.mqlError(new Message(msg).toString());
    }

    @Override
    public Integer execute() {
        Object res = null;
        UserProfile user = new UserProfile();
        if (user.isSuperuser()) {
            res = 0;
            return (Integer) res;
        } else {
            String parentType = new SurrogateObject(objectId).getData(SELECT_PARENT_TYPE);
            // Objects of any other derived type skip the role check entirely.
            if (MaterialExtConstants.TYPE_TRIM.equals(parentType) || MaterialExtConstants.TYPE_FABRIC.equals(parentType)) {
                // Any one of the three roles is enough; a user with none of them gets the
                // "NoEnoughRight" message key.
                if (!user.hasRole(MaterialExtConstants.ROLE_SENIOR_MATERIAL_SOURCING_MANAGER)//
                        && !user.hasRole(MaterialExtConstants.ROLE_MATERIAL_SOURCING_MANAGER)//
                        && !user.hasRole(MaterialExtConstants.ROLE_RESEARCH_ANALYST)) {
                    showErrorMsg("emxSourcingAccelerator.ErrorMessage.NoEnoughRight");
                    res = 1;
                    return (Integer) res;
                }
            }
        }
        res = 0;
        return (Integer) res;
    }

}
