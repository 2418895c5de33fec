/*
 * Wraps an attribute name as an immutable value whose toString is the attribute selectable.
 */
package com.calnera.apps.app.core.ds.query;

/**
 * The selectable of an attribute: its string form is
 * <code>attribute[name]</code>, as written in select and where clauses.
 */
public final class Attribute {

    private final String name;

    public Attribute(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares names through String.valueOf, so two instances with null names are equal and
        // hash alike.
        return obj instanceof Attribute && String.valueOf(this.name).equals(String.valueOf(((Attribute) obj).name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(this.name).hashCode();
    }

    @Override
    public String toString() {
        return "attribute[" + this.name + "]";
    }
}
