// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: symbolic admin names (type_Part, ...) to actual names.
package com.lanvebex.enovia.e6wv2.foundation.db;

import matrix.db.Context;

public class PropertyUtil {
    public static String getSchemaName(Context context, String symbolicName) {
        return com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context, symbolicName);
    }
}
