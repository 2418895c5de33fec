// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget.jaxbext;

import com.lanvebex.enovia.bps.widget.jaxb.Dataelement;
import com.lanvebex.enovia.bps.widget.jaxb.Datagroup;
import com.lanvebex.enovia.bps.widget.jaxb.Value;

public class DataelementMapAdapter {
    /** Sets (or adds) the named data element of the group to a single value. */
    public static Dataelement setDataelementValues(Datagroup group, String name, String value, boolean display) {
        Dataelement element = group.getDataelements().get(name);
        if (element == null) {
            element = new Dataelement();
            group.getDataelements().put(name, element);
        }
        element.getValue().clear();
        Value v = new Value();
        v.setValue(value);
        element.getValue().add(v);
        return element;
    }
}
