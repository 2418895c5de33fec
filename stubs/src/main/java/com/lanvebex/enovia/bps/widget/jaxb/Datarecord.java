// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget.jaxb;

import java.util.ArrayList;
import java.util.List;

public class Datarecord {
    private String name;
    private final List<Datagroup> datagroups = new ArrayList<Datagroup>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<Datagroup> getDatagroups() { return datagroups; }
}
