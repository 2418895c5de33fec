// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import java.util.List;
import java.util.Map;
import matrix.db.Context;

public class ServiceDataFunctions {
    /** Copies into updates the data elements of the object named by the autosave fields. */
    public static void fillUpdates(Context context, Dataobject dataobject, List<String> autosaveFields, Map<String, String> updates) {
        for (String field : autosaveFields) {
            Object value = dataobject.getDataelements().get(field);
            if (value != null) {
                updates.put(field, String.valueOf(value));
            }
        }
    }
}
