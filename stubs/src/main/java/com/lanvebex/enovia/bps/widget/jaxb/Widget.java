// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget.jaxb;

public class Widget {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
