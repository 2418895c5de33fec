// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget;

import com.lanvebex.enovia.bps.widget.jaxb.Dataelement;
import com.lanvebex.enovia.bps.widget.jaxb.Datagroup;
import com.lanvebex.enovia.bps.widget.jaxb.Simplelist;
import java.util.Map;
import matrix.db.Context;

public class UIWidgetSave {
    /** Saving widget data is the host's; this stand-in saves nothing. */
    public static void saveWidgetData(Context context, Simplelist list, Map requestMap) throws Exception {
    }

    /** The value of the named field of the group (the first value), or null when it is absent. */
    public static String getUpdatedFieldValue(Datagroup group, String name, boolean required) throws Exception {
        Dataelement element = group.getDataelements().get(name);
        if (element == null || element.getValue().isEmpty()) {
            if (required) {
                throw new Exception("Missing field: " + name);
            }
            return null;
        }
        return element.getValue().get(0).getValue();
    }
}
