/*
 * Holds, for one product, the ids of its last-refresh and recent markup objects, the parsed
 * documents for them, and whether the product is a pack or set. The constructor reads the pack/set
 * flag once from the product object, while both documents start null and are filled later through
 * their setters. AssortmentPackSetBOMCompareUtil checks out each markup, stores the parsed
 * documents here, and reads the flag to decide how sub-product names are added. Equality and
 * hashing use the ids and documents but not the flag.
 */
package com.calnera.apps.app.assortment.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.jdom.Document;

/**
 * A value object used to hold information which will be used in comparing XML files
 * 
 */
public class AssortmentPackSetBOMMarkupInfo {
    /**
     * select to check whether the product is a product pack or set
     */
    private static final String IS_PRODUCT_PS_SELECT_KEY =
            new ExpressionBuilder().kindof(AAConstants.TYPE_PRODUCT_PACK + "," + AAConstants.TYPE_PRODUCT_SET);
    private String productOID = null;
    private String recentMarkupOID = null;
    private String lastRefreshMarkupOID = null;
    private Document recentMarkupDoc = null;
    private Document lastRefreshMarkupDoc = null;
    private boolean isProductPS = false;

    /**
     * @param productOID
     * @param lastRefreshMarkupOID
     * @param recentMarkupOID
     */
    public AssortmentPackSetBOMMarkupInfo(String productOID, String lastRefreshMarkupOID, String recentMarkupOID) {
        super();
        this.productOID = productOID;
        this.lastRefreshMarkupOID = lastRefreshMarkupOID;
        this.recentMarkupOID = recentMarkupOID;

        // check whether the product is a product pack or set
        SurrogateObject productObj = new SurrogateObject(productOID);
        // The select is a kind-of test against the product pack and product set types, read as a
        // single string value.
        String isProductPSStr = productObj.getData(IS_PRODUCT_PS_SELECT_KEY);
        // parseBoolean returns false for null or any text other than "true" in any case, so a
        // missing value counts as not a pack or set.
        isProductPS = Boolean.parseBoolean(isProductPSStr);
    }


    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Each of the five fields is folded in with multiplier 31 and null adds 0; with every
        // field null the result is 31^5 = 28629151.
        final int prime = 31;
        int result = 1;
        // Because the documents are part of the hash, setting them changes the hash code, so an
        // instance held as a key in a hash-based collection must not have its documents set while
        // stored there.
        result = prime * result + ((lastRefreshMarkupDoc == null) ? 0 : lastRefreshMarkupDoc.hashCode());
        result = prime * result + ((lastRefreshMarkupOID == null) ? 0 : lastRefreshMarkupOID.hashCode());
        result = prime * result + ((productOID == null) ? 0 : productOID.hashCode());
        result = prime * result + ((recentMarkupDoc == null) ? 0 : recentMarkupDoc.hashCode());
        result = prime * result + ((recentMarkupOID == null) ? 0 : recentMarkupOID.hashCode());
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Checks the same five fields as hashCode, each null-aware; the getClass test means an
        // instance of a subclass never equals an instance of this class.
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        AssortmentPackSetBOMMarkupInfo other = (AssortmentPackSetBOMMarkupInfo) obj;
        if (lastRefreshMarkupDoc == null) {
            if (other.lastRefreshMarkupDoc != null) return false;
        } else if (!lastRefreshMarkupDoc.equals(other.lastRefreshMarkupDoc)) return false;
        if (lastRefreshMarkupOID == null) {
            if (other.lastRefreshMarkupOID != null) return false;
        } else if (!lastRefreshMarkupOID.equals(other.lastRefreshMarkupOID)) return false;
        if (productOID == null) {
            if (other.productOID != null) return false;
        } else if (!productOID.equals(other.productOID)) return false;
        if (recentMarkupDoc == null) {
            if (other.recentMarkupDoc != null) return false;
        } else if (!recentMarkupDoc.equals(other.recentMarkupDoc)) return false;
        if (recentMarkupOID == null) {
            if (other.recentMarkupOID != null) return false;
        } else if (!recentMarkupOID.equals(other.recentMarkupOID)) return false;
        return true;
    }

    /**
     * @return the productOID
     */
    public String getProductOID() {
        return productOID;
    }

    /**
     * @return the recentMarkupDoc
     */
    public Document getRecentMarkupDoc() {
        return recentMarkupDoc;
    }

    /**
     * @param recentMarkupDoc
     *            the recentMarkupDoc to set
     */
    public void setRecentMarkupDoc(Document recentMarkupDoc) {
        // Filled after the recent markup file is checked out and parsed; until then it stays null.
        this.recentMarkupDoc = recentMarkupDoc;
    }

    /**
     * @return the lastRefreshMarkupDoc
     */
    public Document getLastRefreshMarkupDoc() {
        return lastRefreshMarkupDoc;
    }

    /**
     * @param lastRefreshMarkupDoc
     *            the lastRefreshMarkupDoc to set
     */
    public void setLastRefreshMarkupDoc(Document lastRefreshMarkupDoc) {
        this.lastRefreshMarkupDoc = lastRefreshMarkupDoc;
    }

    /**
     * @return the isProductPS
     */
    public boolean isProductPS() {
        // True makes the compare utility look up a marketing name for each product component
        // element; false makes it take one sub-product name from the markup root's object for all
        // elements.
        return isProductPS;
    }

    /**
     * @return the recentMarkupOID
     */
    public String getRecentMarkupOID() {
        return recentMarkupOID;
    }

    /**
     * @return the lastRefreshMarkupOID
     */
    public String getLastRefreshMarkupOID() {
        return lastRefreshMarkupOID;
    }

}
