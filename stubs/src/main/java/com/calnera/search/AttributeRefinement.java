// Stand-in for the platform's full-text search condition on an attribute value.
package com.calnera.search;

public class AttributeRefinement extends SearchRefinement {
    private final String attribute;
    private final String value;
    private final int operator;

    public AttributeRefinement(String attribute, String value, int operator) {
        this.attribute = attribute;
        this.value = value;
        this.operator = operator;
    }

    public String getAttribute() { return attribute; }

    public String getValue() { return value; }

    public int getOperator() { return operator; }
}
