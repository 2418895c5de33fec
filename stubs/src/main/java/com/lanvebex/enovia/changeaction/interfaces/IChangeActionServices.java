// Stand-in for the platform's change-action services.
package com.lanvebex.enovia.changeaction.interfaces;

import matrix.db.Context;

public interface IChangeActionServices {
    IChangeLogWriter CreateChangeLogWriter(Context context, String changeActionId) throws Exception;

    void checkIfConfiguredOperationAllowedOnObjectForChange(Context context, matrix.db.BusinessObject object) throws Exception;

    IChangeAction retrieveChangeActionFromDatabase(Context context, String id) throws Exception;

    /** Change action ids of the user by role ("Owner", "Contributor", "Reviewer"); none in the stand-in. */
    default java.util.Map getChangesForUser(Context context, String user) throws Exception {
        java.util.Map m = new java.util.HashMap();
        m.put("Owner", new java.util.ArrayList());
        m.put("Contributor", new java.util.ArrayList());
        m.put("Reviewer", new java.util.ArrayList());
        return m;
    }
}
