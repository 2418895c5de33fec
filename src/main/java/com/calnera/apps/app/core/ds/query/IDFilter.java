/*
 * Where expression that matches any of a list of ids. It is split into pages of at most 312 ids
 * joined by ||. It reports itself as segmented, so callers and JointFilter walk the pages by row
 * number.
 */
package com.calnera.apps.app.core.ds.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class IDFilter extends Filter {

    /** Maximum number of Id's perpage. */
    private static final int PAGE_SIZE = 312;

    /** Ids to filter on. */
    private List<String> ids;

    /**
     * @param ids
     */
    public IDFilter(String... ids) {
        this.ids = new ArrayList<String>(Arrays.asList(ids));
    }

    /**
     * @param ids
     */
    public void add(String... ids) {
        this.ids.addAll(Arrays.asList(ids));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calnera.apps.app.core.ds.query.Filter#isSegmented()
     */
    @Override
    public boolean isSegmented() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calnera.apps.app.core.ds.query.Filter#prepare(int)
     */
    @Override
    protected CharSequence prepare(int rowId) {
        // Example: 700 ids give row 0 for ids 0 to 311, row 1 for 312 to 623 and row 2 for 624 to
        // 699, while row 3 has offset 936 and returns null; with no ids even row 0 returns null.
        final int offSet = rowId * PAGE_SIZE;
        if (this.ids.size() <= offSet)
            return null;

        final StringBuilder sb = new StringBuilder();
        // x is the exclusive end of this page, capped at the list size.
        int x = Math.min(this.ids.size(), offSet + PAGE_SIZE);
        int i = offSet;

        // First Id
        sb.append("id").append("==").append(this.ids.get(i++));

        // Other Id's
        while (i < x)
            sb.append(" || ").append("id").append("==").append(this.ids.get(i++));

        return sb;
    }

}
