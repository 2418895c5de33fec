// Stand-in for the platform's full-text search condition on a taxonomy (e.g. the types).
package com.calnera.search;

public class TaxonomyRefinement extends SearchRefinement {
    private final String taxonomy;
    private final String value;
    private final boolean includeChildren;

    public TaxonomyRefinement(String taxonomy, String value, boolean includeChildren) {
        this.taxonomy = taxonomy;
        this.value = value;
        this.includeChildren = includeChildren;
    }

    public String getTaxonomy() { return taxonomy; }

    public String getValue() { return value; }

    public boolean isIncludeChildren() { return includeChildren; }
}
