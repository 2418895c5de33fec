// Stand-in for the platform's search index vault description.
package com.calnera.search.index.config;

public class IndexedVault {
    private final String name;

    public IndexedVault(String name) { this.name = name; }

    public String getName() { return name; }
}
