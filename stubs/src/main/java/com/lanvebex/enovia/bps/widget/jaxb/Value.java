// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget.jaxb;

public class Value {
    private String value;
    private String actualValue;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getActualValue() { return actualValue; }
    public void setActualValue(String actualValue) { this.actualValue = actualValue; }
}
