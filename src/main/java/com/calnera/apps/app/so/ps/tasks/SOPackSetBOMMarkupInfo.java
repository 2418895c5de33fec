/*
 * Carries, for one product or pack/set, the object ids of its last-refresh and recent BOM markups,
 * the component id used to match it against pack/set data, and the two parsed documents once
 * SOPackSetBOMCompareUtil has checked them out and set them. Whether the object is a pack or set
 * is queried once in the constructor and kept for the handlers that branch on it.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.jdom.Document;

public class SOPackSetBOMMarkupInfo {
	/**
	 * Select expression asking whether an object is a kind of the product pack or product set
	 * type, built once for all instances.
	 */
	private static final String IS_PRODUCT_PS_SELECT_KEY = new ExpressionBuilder()
			.kindof(StyleConstants.TYPE_PRODUCT_PACK + ","
					+ StyleConstants.TYPE_PRODUCT_SET);


	private String productOID = null;
	private String recentMarkupOID = null;
	private String lastRefreshMarkupOID = null;
	private Document recentMarkupDoc = null;
	private Document lastRefreshMarkupDoc = null;
	private boolean isProductPS = false;
	private String componentOID = null;

	/**
	 * Arguments come in the order product, component, last refresh, recent. The kind-of query uses
	 * Boolean.parseBoolean, so only "true" in any case marks a pack/set and null gives false.
	 */
	public SOPackSetBOMMarkupInfo(String productOID, String componentOID,String lastRefreshMarkupOID, String recentMarkupOID) {
		this.productOID = productOID;
		this.lastRefreshMarkupOID = lastRefreshMarkupOID;
		this.recentMarkupOID = recentMarkupOID;
		this.componentOID = componentOID;
		isProductPS = Boolean.parseBoolean((new SurrogateObject(
				productOID).getData(IS_PRODUCT_PS_SELECT_KEY)));
	}

	/**
	 * Covers the same six fields as equals, leaving out isProductPS. The documents are set after
	 * construction, so the hash of an instance changes when they are assigned; an instance should
	 * not sit in a hash collection across those setters.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((lastRefreshMarkupDoc == null) ? 0 : lastRefreshMarkupDoc
						.hashCode());
		result = prime
				* result
				+ ((lastRefreshMarkupOID == null) ? 0 : lastRefreshMarkupOID
						.hashCode());
		result = prime * result
				+ ((productOID == null) ? 0 : productOID.hashCode());
		result = prime
				* result
				+ ((componentOID == null) ? 0 : componentOID.hashCode());
		result = prime
				* result
				+ ((recentMarkupDoc == null) ? 0 : recentMarkupDoc.hashCode());
		result = prime
				* result
				+ ((recentMarkupOID == null) ? 0 : recentMarkupOID.hashCode());
		return result;
	}

	/**
	 * A null field equals only a null field, and documents are compared with their own equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SOPackSetBOMMarkupInfo other = (SOPackSetBOMMarkupInfo) obj;
		if (lastRefreshMarkupDoc == null) {
			if (other.lastRefreshMarkupDoc != null)
				return false;
		} else if (!lastRefreshMarkupDoc.equals(other.lastRefreshMarkupDoc))
			return false;
		if (lastRefreshMarkupOID == null) {
			if (other.lastRefreshMarkupOID != null)
				return false;
		} else if (!lastRefreshMarkupOID.equals(other.lastRefreshMarkupOID))
			return false;
		if (productOID == null) {
			if (other.productOID != null)
				return false;
		} else if (!productOID.equals(other.productOID))
			return false;
		if (recentMarkupDoc == null) {
			if (other.recentMarkupDoc != null)
				return false;
		} else if (!recentMarkupDoc.equals(other.recentMarkupDoc))
			return false;
		if (recentMarkupOID == null) {
			if (other.recentMarkupOID != null)
				return false;
		} else if (!recentMarkupOID.equals(other.recentMarkupOID))
			return false;
		if (componentOID == null) {
			if (other.componentOID != null)
				return false;
		} else if (!componentOID.equals(other.componentOID))
			return false;
		return true;
	}

	public String getProductOID() {
		return productOID;
	}

	public Document getRecentMarkupDoc() {
		return recentMarkupDoc;
	}

	public void setRecentMarkupDoc(Document recentMarkupDoc) {
		this.recentMarkupDoc = recentMarkupDoc;
	}

	public Document getLastRefreshMarkupDoc() {
		return lastRefreshMarkupDoc;
	}

	public void setLastRefreshMarkupDoc(Document lastRefreshMarkupDoc) {
		this.lastRefreshMarkupDoc = lastRefreshMarkupDoc;
	}

	public boolean isProductPS() {
		return isProductPS;
	}

	public String getRecentMarkupOID() {
		return recentMarkupOID;
	}

	public String getLastRefreshMarkupOID() {
		return lastRefreshMarkupOID;
	}
	
	public String getComponentOID() {
		return componentOID;
	}

}
