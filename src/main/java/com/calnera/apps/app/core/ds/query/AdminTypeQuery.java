/*
 * Base for single-command queries on an admin object named by adminType and adminName. Subclasses
 * supply the command head through internalPrepare, and this class appends the select clause.
 */
package com.calnera.apps.app.core.ds.query;

public abstract class AdminTypeQuery extends MultipleValueQuery {

    protected String adminType = null;

    protected String adminName = null;

    public AdminTypeQuery(String adminType, String adminName) {
        this.adminType = adminType;
        this.adminName = adminName;
    }

    protected abstract String internalPrepare();

    public void addSelection(String... selects) {
        for (int i = 0; i < selects.length; ++i) {
            // Each string is passed as both arguments of the two-argument addSelection.
            addSelection(selects[i], selects[i]);
        }
    }

    @Override
    protected String prepare(int rowId) {
        // Only row 0 yields a command, so execute runs exactly one command.
        return (rowId == 0) ? internalPrepare() + " select "
                + getAttributesString() : null;
    }

}
