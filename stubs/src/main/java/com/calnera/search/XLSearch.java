// Stand-in for the platform's full-text search client: no search index runs here, so a search
// finds nothing.
package com.calnera.search;

import java.util.Collections;

import matrix.db.Context;

public class XLSearch {
    private int pageSize = 100;

    public XLSearch(Context context) { }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }

    public int getPageSize() { return pageSize; }

    public SearchResult search(Context context, SearchRefinement[] refinements, int page) {
        return new SearchResult(0, Collections.emptyList());
    }
}
