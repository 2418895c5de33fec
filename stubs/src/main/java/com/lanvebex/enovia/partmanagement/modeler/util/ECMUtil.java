// Stand-in for the platform's change-management helpers: the change the user works under is kept
// on the context (context custom data "Change Id", where the project's own code reads it); a change
// has applicability when it has an applicability expression.
package com.lanvebex.enovia.partmanagement.modeler.util;

import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class ECMUtil {
    private ECMUtil() { }

    static final String KEY = "Change Id";

    public static void setWorkUnderChange(Context context, String changeId) {
        if (changeId == null || changeId.isEmpty()) {
            context.removeFromCustomData(KEY);
        } else {
            context.setCustomData(KEY, changeId);
        }
    }

    public static String getWorkUnderChange(Context context) {
        String id = context == null ? null : context.getCustomData(KEY);
        return id == null ? "" : id;
    }

    public static boolean isWorkUnderChangeSet(Context context) { return !getWorkUnderChange(context).isEmpty(); }

    public static boolean isApplicabilityDefinedOnChange(Context context, String changeId) throws MatrixException {
        String expression = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", changeId, "attribute[Applicability]");
        return expression != null && !expression.trim().isEmpty();
    }

    public static void clearWorkUnderChange(Context context) { setWorkUnderChange(context, null); }

    /** The change actions the object is an affected item of, with the given selects. */
    public static com.calnera.apps.domain.util.MapList getProposedChangeActions(Context context, String objectId, String[] selects) throws MatrixException {
        return changeActions(context, objectId, selects, "relationship_AffectedItem");
    }

    /** The change actions the object is an implemented item of, with the given selects. */
    public static com.calnera.apps.domain.util.MapList getRealizedChangeActions(Context context, String objectId, String[] selects) throws MatrixException {
        return changeActions(context, objectId, selects, "relationship_ImplementedItem");
    }

    private static com.calnera.apps.domain.util.MapList changeActions(Context context, String objectId, String[] selects, String rel) throws MatrixException {
        matrix.util.StringList sel = new matrix.util.StringList();
        for (String s : selects) sel.add(s);
        return com.calnera.apps.domain.DomainObject.newInstance(context, objectId).getRelatedObjects(context,
                com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context, rel),
                com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context, "type_ChangeAction"),
                sel, new matrix.util.StringList(), true, false, (short) 1, null, null, 0);
    }
}
