/*
 * Holds the identifiers of a product and two markup objects (the most recent one and the one from
 * the last refresh), plus the two markup documents that callers set later. The constructor makes
 * one data lookup to record whether the product is a kind of pack or set type. equals and hashCode
 * compare the product ID, both markup IDs and both documents, but not the pack-or-set flag.
 * Because the documents take part, an instance's hash value changes whenever either document
 * setter runs.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.jdom.Document;

public class SUCPackSetBOMMarkupInfo{

		/**
		 * Select expression that asks whether an object is a kind of either type in the
		 * comma-joined list of the pack type and the set type.
		 */
		private static final String IS_PRODUCT_PS_SELECT_KEY = new ExpressionBuilder().kindof(SUCConstants.TYPE_PRODUCT_PACK + "," + SUCConstants.TYPE_PRODUCT_SET);
		private String productOID = null;
		private String recentMarkupOID = null;
		private String lastRefreshMarkupOID = null;
		private Document recentMarkupDoc = null;
		private Document lastRefreshMarkupDoc = null;
		/**
		 * Fixed at construction and left out of equals and hashCode, so two instances that differ
		 * only in this flag are equal.
		 */
		private boolean isProductPS = false;

		public SUCPackSetBOMMarkupInfo(String productOID, String lastRefreshMarkupOID, String recentMarkupOID) {
			this.productOID = productOID;
			this.lastRefreshMarkupOID = lastRefreshMarkupOID;
			this.recentMarkupOID = recentMarkupOID;
			// The lookup returns text. Boolean.parseBoolean gives true only for "true" (in any
			// letter case); null or any other text gives false.
			this.isProductPS = Boolean.parseBoolean(new SurrogateObject(productOID).getData(IS_PRODUCT_PS_SELECT_KEY));
		}

		@Override
		public int hashCode() {
			// Each of the five fields is folded in a fixed order as result = 31 * result +
			// fieldHash, with a null field adding 0. For example, if all fields are null the
			// result is 31^5 = 28629151.
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ ((lastRefreshMarkupDoc == null) ? 0
							: lastRefreshMarkupDoc.hashCode());
			result = prime
					* result
					+ ((lastRefreshMarkupOID == null) ? 0
							: lastRefreshMarkupOID.hashCode());
			result = prime * result
					+ ((productOID == null) ? 0 : productOID.hashCode());
			result = prime
					* result
					+ ((recentMarkupDoc == null) ? 0 : recentMarkupDoc
							.hashCode());
			result = prime
					* result
					+ ((recentMarkupOID == null) ? 0 : recentMarkupOID
							.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Uses getClass rather than instanceof, so an instance of a subclass is never equal to
			// an instance of this class.
			if (getClass() != obj.getClass())
				return false;
			SUCPackSetBOMMarkupInfo other = (SUCPackSetBOMMarkupInfo) obj;
			// Each of the five fields is compared with null-safe equality, and the first mismatch
			// returns false. These are the same fields hashCode folds, which keeps equal objects
			// at equal hash values.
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
		 * @param recentMarkupDoc the recentMarkupDoc to set
		 */
		public void setRecentMarkupDoc(Document recentMarkupDoc) {
			this.recentMarkupDoc = recentMarkupDoc;
		}

		/**
		 * @return the lastRefreshMarkupDoc
		 */
		public Document getLastRefreshMarkupDoc() {
			return lastRefreshMarkupDoc;
		}

		/**
		 * @param lastRefreshMarkupDoc the lastRefreshMarkupDoc to set
		 */
		public void setLastRefreshMarkupDoc(Document lastRefreshMarkupDoc) {
			this.lastRefreshMarkupDoc = lastRefreshMarkupDoc;
		}

		/**
		 * @return the isProductPS
		 */
		public boolean isProductPS() {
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
