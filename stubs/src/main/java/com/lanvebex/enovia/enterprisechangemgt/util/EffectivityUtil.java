// Stand-in for the platform's change-management effectivity helper (com.lanvebex): reads the
// effectivity a change object carries through the project's effectivity framework.
package com.lanvebex.enovia.enterprisechangemgt.util;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.effectivity.EffectivityFramework;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;

public class EffectivityUtil {
    /** The first effectivity row of the change (keys displayValue, actualValue), or an empty map. */
    public static Map getEffectivityOnChange(Context context, String changeId) throws Exception {
        MapList rows = new EffectivityFramework().getEffectivityOnChange(context, changeId);
        return rows == null || rows.isEmpty() ? new HashMap() : (Map) rows.get(0);
    }
}
