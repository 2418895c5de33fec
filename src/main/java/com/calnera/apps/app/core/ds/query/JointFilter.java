/*
 * Combines filters with && or ||, wrapping each in parentheses. When any part is segmented, the
 * row id is split in mixed radix across the parts' page counts, so successive rows enumerate every
 * combination of pages. add must be called before any other method, since fs stays null until
 * then.
 */
package com.calnera.apps.app.core.ds.query;

import java.util.Arrays;

public final class JointFilter extends Filter {

    /** Flag to indicate logical 'AND' or 'OR' operation. */
    private boolean and = true;

    /** List of filters to be anded/or'ed */
    private Filter[] fs;

    public JointFilter(boolean and) {
        this.and = and;
    }

    /**
     * @return the and
     */
    public boolean isAnd() {
        return this.and;
    }

    /**
     * @param and
     *            the and to set
     */
    public void setAnd(boolean and) {
        this.and = and;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calnera.apps.app.core.ds.query.Filter#isSegmented()
     */
    @Override
    public boolean isSegmented() {
        for (Filter f : this.fs)
            if (f.isSegmented())
                return true;

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calnera.apps.app.core.ds.query.Filter#isEscapeOn()
     */
    @Override
    public boolean isEscapeOn() {
        for (Filter f : this.fs)
            if (f.isEscapeOn())
                return true;

        return false;
    }

    public void add(Filter... filters) {

        // Appends the new filters after any existing ones by growing the array.
        int x = (this.fs != null) ? this.fs.length : 0;

        this.fs = (this.fs != null) ? Arrays.copyOf(this.fs, x
                + filters.length) : new Filter[filters.length];

        System.arraycopy(filters, 0, this.fs, x, filters.length);
    }

    /**
     * @param sb
     * @param f
     * @param rowId
     * @return
     */
    private boolean prepare(StringBuilder sb, Filter f, int rowId) {
        CharSequence whereExpr;

        if ((whereExpr = f.prepare(rowId)) != null) {
            sb.append('(').append(whereExpr).append(')');
            return true;
        } else
            return false;
    }

    /**
     * @param f
     * @return number of pages of the given filter
     */
    private static int pageCount(Filter f) {
        // A non-segmented filter counts as one page; a segmented one is counted by preparing pages
        // until null, so every count rebuilds all its pages.
        if (!f.isSegmented())
            return 1;
        int n = 0;
        while (f.prepare(n) != null)
            ++n;
        return n;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.calnera.apps.app.core.ds.query.Filter#prepare(int)
     */
    @Override
    protected CharSequence prepare(int rowId) {
        // A joint with no segmented part yields only row 0.
        if (!isSegmented() && (rowId > 0))
            return null;

        final boolean segmented = isSegmented();
        final String operator = (this.and) ? " && " : " || ";
        int i = 0;

        // Page index of each condition for this row
        final int[] pages = new int[this.fs.length];
        int rest = rowId;
        // The last filter varies fastest; for example, with parts of 2 and 3 pages, row 4 gives
        // pages 1 and 1, and row 6 leaves rest 1 and returns null, so there are 6 rows.
        for (int k = this.fs.length - 1; k >= 0; --k) {
            final int n = pageCount(this.fs[k]);
            // A segmented part with no pages, such as an empty IDFilter, makes every row null.
            if (n <= 0)
                return null;
            pages[k] = rest % n;
            rest /= n;
        }
        if (rest > 0)
            return null;

        // Prepare first condition
        final StringBuilder sb = new StringBuilder();
        // Non-segmented parts are always asked for row 0, which matches their single page; any
        // part returning null drops the whole row.
        if (!prepare(sb, this.fs[i], (segmented && !this.fs[i].isSegmented()) ? 0
                : pages[i]))
            return null;

        // Prepare other conditions
        for (i = 1; i < this.fs.length; ++i) {
            sb.append(operator);
            if (!prepare(sb, this.fs[i], (segmented && !this.fs[i]
                    .isSegmented()) ? 0 : pages[i]))
                return null;
        }

        return sb;
    }

}
