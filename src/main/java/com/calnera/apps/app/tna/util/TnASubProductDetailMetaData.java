/*
 * Metadata for a sub-product within a main product. It adds the main product id, the
 * assortmnetSubProductId array and the numOfIncludeInTnA count to the basic product metadata.
 */
package com.calnera.apps.app.tna.util;

public final class TnASubProductDetailMetaData extends
        TnABasicProductDetailMetaData {
    private String mainProductId;

    private String[] assortmnetSubProductId;

    /**
     * Stays 0 until set.
     */
    private int numOfIncludeInTnA;

    public String getMainProductId() {
        return this.mainProductId;
    }

    public void setMainProductId(String mainProductId) {
        this.mainProductId = mainProductId;
    }

    public String[] getAssortmnetSubProductId() {
        return this.assortmnetSubProductId;
    }

    /**
     * The varargs setter stores the caller's array itself, so later changes to that array show
     * through the getter.
     */
    public void setAssortmnetSubProductId(String... assortmnetSubProductId) {
        this.assortmnetSubProductId = assortmnetSubProductId;
    }

    public int getNumOfIncludeInTnA() {
        return this.numOfIncludeInTnA;
    }

    public void setNumOfIncludeInTnA(int numOfIncludeInTnA) {
        this.numOfIncludeInTnA = numOfIncludeInTnA;
    }
}
