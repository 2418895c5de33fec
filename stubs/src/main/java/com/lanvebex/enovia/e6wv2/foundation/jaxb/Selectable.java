// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class Selectable {
    private String name;
    private String expression;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getExpression() { return expression; }
    public void setExpression(String expression) { this.expression = expression; }
}
