// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget.jaxb;

public class Simplelist extends Widget {
    private Datarecord datarecords = new Datarecord();

    public Datarecord getDatarecords() { return datarecords; }
}
