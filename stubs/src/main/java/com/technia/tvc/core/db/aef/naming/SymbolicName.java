// Stand-in for the TVC framework: a schema symbolic name together with the name it resolves to.
package com.technia.tvc.core.db.aef.naming;

public class SymbolicName {
    private final String symbolic;
    private final String name;
    public SymbolicName(String symbolic, String name) { this.symbolic = symbolic; this.name = name; }
    /** The resolved schema name. */
    public String get() { return name; }
    @Override public String toString() { return name; }
}
