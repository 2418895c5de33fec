// Stand-in for the platform's part kernel access: object info, policy info and user messages,
// through the project's domain layer and the kernel's commands.
package com.lanvebex.enovia.partmanagement.modeler.kernel;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class PartMgtKernel {
    private PartMgtKernel() { }

    public static String getInfo(Context context, String objectId, String select) throws MatrixException {
        return DomainObject.newInstance(context, objectId).getInfo(context, select);
    }

    public static String printPolicy(Context context, String policy, String select) throws MatrixException {
        return MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", policy, select);
    }

    public static void displayMQLWarningMessage(Context context, String message) throws MatrixException {
        MqlUtil.mqlCommand(context, "notice $1", message);
    }
}
