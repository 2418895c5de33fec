/*
 * Holds one mapping between an attribute value of a copied plan object and the value it came from:
 * the value type name, the new object id and key, and the original object id and key. It has no
 * logic of its own; the constructor fills the fields and setters can change them.
 */
package com.calnera.apps.app.plan.util;

public class SourcingPlanAttributeValueCopyMap {
	private String attributeValueTypeName = null;
	private String objectId = null;
	private String originalObjectId = null;
	private String originalAttributeValueKey = null;
	private String attributeValueKey = null;
	
	public String getAttributeValueTypeName() {
		return this.attributeValueTypeName;
	}
	public void setAttributeValueTypeName(String attributeValueTypeName) {
		this.attributeValueTypeName = attributeValueTypeName;
	}
	public String getObjectId() {
		return this.objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getOriginalObjectId() {
		return this.originalObjectId;
	}
	public void setOriginalObjectId(String originalObjectId) {
		this.originalObjectId = originalObjectId;
	}
	public String getOriginalAttributeValueKey() {
		return this.originalAttributeValueKey;
	}
	public void setOriginalAttributeValueKey(String originalAttributeValueKey) {
		this.originalAttributeValueKey = originalAttributeValueKey;
	}
	public String getAttributeValueKey() {
		return attributeValueKey;
	}
	public void setAttributeValueKey(String attributeValueKey) {
		this.attributeValueKey = attributeValueKey;
	}
	/**
	 * The original key comes before the new key, which is the reverse of the object id pair and of
	 * SourcingPlanPeriodCopyMap's key order.
	 */
	public SourcingPlanAttributeValueCopyMap(String attributeValueTypeName,
			String objectId, String originalObjectId,
			String originalAttributeValueKey, String attributeValueKey) {
		this.attributeValueTypeName = attributeValueTypeName;
		this.objectId = objectId;
		this.originalObjectId = originalObjectId;
		this.originalAttributeValueKey = originalAttributeValueKey;
		this.attributeValueKey = attributeValueKey;
	}
	

}
