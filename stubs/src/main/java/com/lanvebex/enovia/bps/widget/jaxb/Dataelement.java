// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget.jaxb;

import java.util.ArrayList;
import java.util.List;

public class Dataelement {
    private final List<Value> value = new ArrayList<Value>();

    public List<Value> getValue() { return value; }
}
