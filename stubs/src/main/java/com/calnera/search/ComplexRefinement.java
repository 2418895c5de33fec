// Stand-in for the platform's combined full-text search refinement: a list of refinements.
package com.calnera.search;

import java.util.ArrayList;
import java.util.List;

public class ComplexRefinement extends SearchRefinement {
    private final List<SearchRefinement> refinements = new ArrayList<>();

    public void addRefinement(SearchRefinement refinement) { refinements.add(refinement); }

    public List<SearchRefinement> getRefinements() { return refinements; }
}
