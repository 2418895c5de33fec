// Stand-in for the platform's change-action handle: its applicability and state.
package com.lanvebex.enovia.changeaction.interfaces;

import matrix.db.Context;

public interface IChangeAction {

    String GetXMLApplicabilityExpression(Context context) throws Exception;

    boolean isComplete(Context context) throws Exception;

    boolean isCancelled(Context context) throws Exception;

    /** The proposed changes of this change action (none in the stand-in). */
    default java.util.List<IProposedChanges> getProposedChanges(Context context) throws Exception { return new java.util.ArrayList<>(); }
}
