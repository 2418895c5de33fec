/*
 * Base for MQL commands that may span several rows. execute runs prepare(0), prepare(1) and so on,
 * each through MqlUtil.mqlCommand, until prepare returns null, and joins the outputs with
 * newlines. toString lists the commands without running them. Errors from MqlUtil are rethrown as
 * DataException.
 */
package com.calnera.apps.app.core.ds.query;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

public abstract class MatrixQuery {

    /**
     * Builds the MQL command for the given row, or null when there are no
     * more commands.
     */
    protected abstract String prepare(int rowId);

    protected String prepare() {
        return null;
    }

    public CharSequence execute(final Context context) {
        try {
            final StringBuilder res = new StringBuilder();
            String mql;
            int rowId = 0;
            do {
                mql = prepare(rowId++);
                if (mql == null)
                    break;
                // A newline goes before every result after the first, so the output has no
                // trailing newline, unlike toString, which ends every command with one.
                if (rowId > 1)
                    res.append('\n');

                res.append(MqlUtil.mqlCommand(context, mql));
            } while (true);
            // When row 0 already returns null, nothing runs and an empty builder is returned.
            return res;
        } catch (FrameworkException ex) {
            throw new DataException(ex);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        int rowId = 0;
        String mql;
        do
            if ((mql = prepare(rowId++)) == null)
                break;
            else {
                sb.append(mql).append("\n");
            }
        while (true);
        return sb.toString();
    }

}
