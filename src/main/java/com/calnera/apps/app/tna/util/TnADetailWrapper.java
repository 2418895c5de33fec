/*
 * Pairs a data value with its metadata, both set only at construction.
 */
package com.calnera.apps.app.tna.util;

public final class TnADetailWrapper<D, MD> {
    private D data;
    private MD metaData;

    public TnADetailWrapper(D data, MD metaData) {
        this.data = data;
        this.metaData = metaData;
    }

    public D getData() {
        return this.data;
    }

    public MD getMetaData() {
        return this.metaData;
    }
}
