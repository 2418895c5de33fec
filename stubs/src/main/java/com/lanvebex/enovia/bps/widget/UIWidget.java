// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget;

import com.calnera.apps.domain.util.MapList;
import java.util.Map;
import matrix.db.Context;

public class UIWidget {
    public static final MapList EMPTY_MAPLIST = new MapList();

    /** The named request argument as text: the first value of an array, or null when absent. */
    public static String getArgStr(Map map, String name) {
        Object value = map == null ? null : map.get(name);
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            return values.length == 0 ? null : values[0];
        }
        return value == null ? null : value.toString();
    }

    /** Widget definitions are not kept by this stand-in: there is no widget data to hand back. */
    public static Object getWidgetData(Context context, String widgetName, Map<String, Object> requestMap) throws Exception {
        throw new Exception("No widget definition: " + widgetName);
    }
}
