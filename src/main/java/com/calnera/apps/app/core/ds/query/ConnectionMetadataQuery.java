/*
 * Prints the definition of the relationship named in the constructor, as print relationship "R"
 * followed by the select clause.
 */
package com.calnera.apps.app.core.ds.query;

public final class ConnectionMetadataQuery extends AdminTypeQuery {

    public ConnectionMetadataQuery(String objectType) {
        super("relationship", objectType);
    }

    @Override
    protected String internalPrepare() {
        return "print " + this.adminType + " \"" + this.adminName + "\"";
    }

}
