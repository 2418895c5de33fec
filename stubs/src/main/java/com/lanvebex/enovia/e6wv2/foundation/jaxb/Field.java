// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class Field extends ServiceItem {
    private Range range = new Range();

    public Range getRange() { return range; }
    public void setRange(Range range) { this.range = range; }
}
