/*
 * Prints one admin object through the head print type 'name', using single quotes unlike
 * ObjectMetadataQuery's double quotes; AdminTypeQuery appends the select clause.
 */
package com.calnera.apps.app.core.ds.query;

public final class PrintQuery extends AdminTypeQuery {

    public PrintQuery(String adminType, String adminName) {
        super(adminType, adminName);
    }

    @Override
    protected String internalPrepare() {
        final StringBuilder sb = new StringBuilder();
        sb.append("print ");
        sb.append(this.adminType);
        sb.append(" '");
        sb.append(this.adminName);
        sb.append("' ");

        return sb.toString();
    }

}
