// Stand-in for the host platform's task-sequence service (WBS numbering kept on a project access
// list), written from the project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

public class DataelementMapAdapter {
    /** The value of the named data element of the object, or null. */
    public static String getDataelementValue(Dataobject object, String name) {
        Object value = object.getDataelements().get(name);
        return value == null ? null : value.toString();
    }

    public static void setDataelementValue(Dataobject object, String name, String value) {
        object.getDataelements().put(name, value);
    }

    /** A data element holding several values. */
    public static void setDataelementValues(Dataobject object, String name, java.util.List<String> values) {
        object.getDataelements().put(name, values);
    }
}
