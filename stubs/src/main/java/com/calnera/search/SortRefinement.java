// Stand-in for the platform's full-text search ordering.
package com.calnera.search;

public class SortRefinement extends SearchRefinement {
    private final String field;
    private final boolean ascending;

    public SortRefinement(String field, boolean ascending) {
        this.field = field;
        this.ascending = ascending;
    }

    public String getField() { return field; }

    public boolean isAscending() { return ascending; }
}
