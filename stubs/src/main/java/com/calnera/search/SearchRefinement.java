// Stand-in for the platform's full-text search refinement (a condition or ordering of a search).
package com.calnera.search;

public abstract class SearchRefinement { }
