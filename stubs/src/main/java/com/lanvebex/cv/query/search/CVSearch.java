// Stand-in for the platform's search service (com.lanvebex.cv): runs a query against the search index.
package com.lanvebex.cv.query.search;

import java.io.IOException;

import com.lanvebex.federated_search.exceptions.FederatedSearchException;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;

import matrix.db.Context;

public class CVSearch {
    public CVSearch(Context context) { }

    /** No search index stands behind this stand-in: every query answers with no hits. */
    public JSONAnswer run(SearchQueryParam query) throws IOException, FederatedSearchException {
        if (query == null) throw new FederatedSearchException("no query");
        return new JSONAnswer();
    }
}
