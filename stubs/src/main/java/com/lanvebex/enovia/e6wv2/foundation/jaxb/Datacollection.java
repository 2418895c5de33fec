// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.util.ArrayList;
import java.util.List;

public class Datacollection {
    private final List<Dataobject> dataobjects = new ArrayList<Dataobject>();

    public List<Dataobject> getDataobjects() { return dataobjects; }
}
