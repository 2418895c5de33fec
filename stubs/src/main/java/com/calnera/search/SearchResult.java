// Stand-in for the platform's full-text search result page: the total hit count and the hits.
package com.calnera.search;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchResult {
    private final int totalCount;
    private final List<Map<String, String>> hits;

    public SearchResult(int totalCount, List<Map<String, String>> hits) {
        this.totalCount = totalCount;
        this.hits = hits == null ? Collections.emptyList() : hits;
    }

    public int getTotalCount() { return totalCount; }

    public List<Map<String, String>> getHits() { return hits; }
}
