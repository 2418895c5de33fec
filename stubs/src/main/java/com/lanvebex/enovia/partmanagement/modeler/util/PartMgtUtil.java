// Stand-in for the platform's part helpers: symbolic admin names.
package com.lanvebex.enovia.partmanagement.modeler.util;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

public final class PartMgtUtil {
    private PartMgtUtil() { }

    public static String getActualSchemaName(Context context, String symbolicName) {
        return PropertyUtil.getSchemaProperty(context, symbolicName);
    }
}
