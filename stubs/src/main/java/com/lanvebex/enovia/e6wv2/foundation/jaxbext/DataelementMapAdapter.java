// Stand-in for the host platform's task-sequence service (WBS numbering kept on a project access
// list), written from the project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

public class DataelementMapAdapter {
    /** The value of the named data element of the object, or null. */
    public static Object getDataelementValue(Dataobject object, String name) {
        return object.getDataelements().get(name);
    }
}
