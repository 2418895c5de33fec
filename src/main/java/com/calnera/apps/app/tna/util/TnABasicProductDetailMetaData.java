/*
 * Adds a product id to the inherited TnADetailMetaData fields, with a plain getter and setter and
 * no checks.
 */
package com.calnera.apps.app.tna.util;

/**
 * Metadata for the product of a time and action.
 */
public class TnABasicProductDetailMetaData extends TnADetailMetaData {
    private String productId;

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
