package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.material.MaterialExtConstants;
import com.calnera.apps.app.sr.SampleRequestConstants;

/**
 * This task checks that the current user is allowed to update sample order
 * details.
 */
public class TriggerSODetailStateCheck implements Task<Integer> {

    private String objectId = null;

    /**
     * Constructs the task for the given object.
     */
    public TriggerSODetailStateCheck(String id) {
        objectId = id;
    }

    protected void showErrorMsg(String msg) {
        MqlHelper.mqlError(new Message(msg).toString());
    }

    /**
     * Perform the task.
     */
    public Integer execute() {
        UserProfile u = new UserProfile();
        // A superuser passes without a role check. Anyone else needs either the sourcing manager
        // role or the sourcing agent role.
        if (u.isSuperuser()) 
            return 0; // success

        // it requires special privilege to perform update at SO details
        if (!u.hasRole(MaterialExtConstants.ROLE_SOURCING_MANAGER) &&
            !u.hasRole(SampleRequestConstants.ROLE_SOURCING_AGENT)) {

            // The message key is raised as an MQL error before 1 is returned, so the caller gets
            // both the message and the failure code.
            showErrorMsg("emxSourcingAccelerator.ErrorMessage.NoEnoughRight");
            return 1; // failure
        }

        return 0;
    }
}
