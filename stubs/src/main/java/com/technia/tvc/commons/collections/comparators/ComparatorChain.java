// Stand-in for the TVC framework's bundled collections: comparators tried in turn until one tells
// the two objects apart.
package com.technia.tvc.commons.collections.comparators;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ComparatorChain implements Comparator<Object> {
    private final List<Comparator> chain = new ArrayList<>();
    public void addComparator(Comparator c) { chain.add(c); }

    @SuppressWarnings("unchecked")
    public int compare(Object a, Object b) {
        for (Comparator c : chain) {
            int r = c.compare(a, b);
            if (r != 0) return r;
        }
        return 0;
    }
}
