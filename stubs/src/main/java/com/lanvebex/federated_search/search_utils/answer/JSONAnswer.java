// Stand-in for the platform's federated search service (com.lanvebex): the answer to a query: its hits.
package com.lanvebex.federated_search.search_utils.answer;

import java.util.ArrayList;
import java.util.List;

public class JSONAnswer {
    public List results = new ArrayList();

    /** Facts about the answer: the number of hits. */
    public Infos infos = new Infos();

    public class Infos {
        public long nhits = results.size();
    }
}
