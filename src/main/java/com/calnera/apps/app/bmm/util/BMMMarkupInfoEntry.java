/*
 * Holds the three object ids that make up one markup entry: an assortment id, a refresh markup
 * file id and a potential markup file id. All three are set only by the constructor, and no
 * setters exist. equals and hashCode both use all three fields and treat null as a normal value,
 * so two entries with the same ids, nulls included, count as the same key in hash-based sets and
 * maps.
 */
package com.calnera.apps.app.bmm.util;

public class BMMMarkupInfoEntry {

	//fields start
	private String bmcAssortmentOID;
	private String refreshMarkupFileOID;
	private String potentialMarkupFileOID;
	

	//fields end
	
	public BMMMarkupInfoEntry(String bmcAssoOID, String refreshMarkupFileOID, String potentialMarkupFileOID) {
		// Null arguments are stored as they are; equals then matches null only against null, and
		// hashCode counts a null field as 0.
		this.bmcAssortmentOID = bmcAssoOID;
		this.refreshMarkupFileOID = refreshMarkupFileOID;
		this.potentialMarkupFileOID = potentialMarkupFileOID;
	}

	public String getRefreshMarkupFileOID() {
		return refreshMarkupFileOID;
	}

	public String getPotentialMarkupFileOID() {
		return potentialMarkupFileOID;
	}

	public String getBmcAssortmentOID() {
		return bmcAssortmentOID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field's hash is folded in with the usual 31 multiplier. When all three fields are
		// null the result goes 1, then 31, then 961, then 29791.
		result = prime * result + ((bmcAssortmentOID == null) ? 0 : bmcAssortmentOID.hashCode());
		result = prime * result + ((potentialMarkupFileOID == null) ? 0 : potentialMarkupFileOID.hashCode());
		result = prime * result + ((refreshMarkupFileOID == null) ? 0 : refreshMarkupFileOID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact runtime classes means an instance of a subclass never equals a plain
		// entry, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		BMMMarkupInfoEntry other = (BMMMarkupInfoEntry) obj;
		if (bmcAssortmentOID == null) {
			if (other.bmcAssortmentOID != null)
				return false;
		} else if (!bmcAssortmentOID.equals(other.bmcAssortmentOID))
			return false;
		if (potentialMarkupFileOID == null) {
			if (other.potentialMarkupFileOID != null)
				return false;
		} else if (!potentialMarkupFileOID.equals(other.potentialMarkupFileOID))
			return false;
		if (refreshMarkupFileOID == null) {
			if (other.refreshMarkupFileOID != null)
				return false;
		} else if (!refreshMarkupFileOID.equals(other.refreshMarkupFileOID))
			return false;
		return true;
	}
	
}
