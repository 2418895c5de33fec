/*
 * Prints the definition of the business type named in the constructor, as print type "T" followed
 * by the select clause.
 */
package com.calnera.apps.app.core.ds.query;

public final class ObjectMetadataQuery extends AdminTypeQuery {

    public ObjectMetadataQuery(String objectType) {
        super("type", objectType);
    }

    @Override
    protected String internalPrepare() {
        return "print " + this.adminType + " \"" + this.adminName + "\"";
    }

}
