// Stand-in for the platform's release-phase rules of parts (com.lanvebex): the phase of a part is its
// Release Phase attribute; a part in the Development phase is an engineering part in development mode.
package com.lanvebex.enovia.bom;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class ReleasePhase {
    private ReleasePhase() { }

    /** The policy a part of the given type takes in the given phase ("Development" or "Production"). */
    public static String getPolicy(Context context, String type, String phase) {
        return "Development".equalsIgnoreCase(phase)
                ? PropertyUtil.getSchemaProperty(context, "policy_DevelopmentPart")
                : PropertyUtil.getSchemaProperty(context, "policy_ECPart");
    }

    /** The phases that follow the given one. */
    public static StringList getNextPhaseList(Context context, String type, String phase) {
        StringList next = new StringList();
        if ("Development".equalsIgnoreCase(phase)) {
            next.add("Production");
        }
        return next;
    }

    public static boolean isECPartWithDevMode(Context context, String objectId) throws MatrixException {
        return isECPartWithDevMode(context, DomainObject.newInstance(context, objectId));
    }

    public static boolean isECPartWithDevMode(Context context, DomainObject part) throws MatrixException {
        String phase = part.getInfo(context, "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_ReleasePhase") + "]");
        return "Development".equalsIgnoreCase(phase);
    }
}
