/*
 * Builds the head list type 'name' followed by a space, and AdminTypeQuery then appends the select
 * clause.
 */
package com.calnera.apps.app.core.ds.query;

public final class ListQuery extends AdminTypeQuery {

    public ListQuery(String adminType, String adminName) {
        super(adminType, adminName);
    }

    @Override
    protected String internalPrepare() {
        final StringBuilder sb = new StringBuilder();
        sb.append("list ");
        sb.append(this.adminType);
        sb.append(" '");
        sb.append(this.adminName);
        sb.append("' ");

        return sb.toString();
    }

}
