/*
 * Base for where expressions that may be split into segments numbered from 0, with null marking
 * the end.
 */
package com.calnera.apps.app.core.ds.query;

public abstract class Filter {

    public static final int WHERE_LEN = 5000;

    /**
     * Builds the where expression for the given segment, or null when there
     * is none.
     */
    protected abstract CharSequence prepare(int rowId);

    public boolean isSegmented() {
        return false;
    }

    public boolean isEscapeOn() {
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        int rowId = 0;
        CharSequence whereExpr;
        // Collects segments from row 0, one per line, and stops at the first null or empty one, so
        // an empty first segment gives an empty string.
        do
            if (((whereExpr = prepare(rowId++)) == null)
                    || (whereExpr.length() == 0))
                break;
            else
                sb.append(whereExpr).append("\n");
        while (true);
        return sb.toString();
    }

}
