// Stand-in for the platform's web-service string out-parameter.
package com.calnera.jsystem.ws.holders;

public class StringHolder {
    public String value;

    public StringHolder() { }

    public void setValue(String value) { this.value = value; }
}
