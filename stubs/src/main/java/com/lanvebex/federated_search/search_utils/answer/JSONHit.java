// Stand-in for the platform's federated search service (com.lanvebex): one hit of an answer, with its attributes.
package com.lanvebex.federated_search.search_utils.answer;

import java.util.ArrayList;
import java.util.List;

public class JSONHit {
    public List attributes = new ArrayList();

    public static class HitAttribute {
        public String name;
        public List<String> value = new ArrayList<>();
    }
}
