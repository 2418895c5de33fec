// Stand-in for the platform's data-dictionary access: asks the kernel whether an admin type or
// relationship derives from another.
package com.lanvebex.vplm.config.appservices.interfaces;

import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

public final class ConfigInfraDicoAccess {
    private ConfigInfraDicoAccess() { }

    public static boolean isKindOfType(Context context, String type, String base) throws Exception {
        return kindOf(context, "type", type, base);
    }

    public static boolean isKindOfRelationClass(Context context, String relationship, String base) throws Exception {
        return kindOf(context, "relationship", relationship, base);
    }

    private static boolean kindOf(Context context, String kind, String name, String base) throws Exception {
        if (name == null || name.isEmpty()) {
            return false;
        }
        if (name.equals(base)) {
            return true;
        }
        String result;
        try {
            result = MqlUtil.mqlCommand(context, "print " + kind + " $1 select $2 dump", name, "kindof[" + base + "]");
        } catch (Exception e) {
            // a name that is no admin object of this kind (a relationship asked as a type, say) is no kind of base
            return false;
        }
        return "TRUE".equalsIgnoreCase(result == null ? "" : result.trim());
    }
}
