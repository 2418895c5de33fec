/*
 * Holds one mapping between a period of a copied plan object and the period it came from: a type
 * name, the new and original object ids, and the new and original period keys, with no logic of
 * its own.
 */
package com.calnera.apps.app.plan.util;

public class SourcingPlanPeriodCopyMap {
	private String typeName = null;
	private String objectId = null;
	private String originalObjectId = null;
	private String periodKey = null;
	private String originalPeriodKey = null;
	
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getOriginalPeriodKey() {
		return originalPeriodKey;
	}

	public void setOriginalPeriodKey(String originalPeriodKey) {
		this.originalPeriodKey = originalPeriodKey;
	}

	public String getPeriodKey() {
		return periodKey;
	}

	public void setPeriodKey(String periodKey) {
		this.periodKey = periodKey;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public SourcingPlanPeriodCopyMap() {
		super();
	}

	public String getOriginalObjectId() {
		return originalObjectId;
	}

	public void setOriginalObjectId(String originalObjectId) {
		this.originalObjectId = originalObjectId;
	}

	/**
	 * Each pair is passed new value first, then original; SourcingPlanAttributeValueCopyMap orders
	 * its key pair the other way round.
	 */
	public SourcingPlanPeriodCopyMap(String typeName, String objectId, String originalObjectId, 
			String periodKey, String originalPeriodKey) {
		super();
		this.typeName = typeName;
		this.objectId = objectId;
		this.originalObjectId = originalObjectId;
		this.periodKey = periodKey;
		this.originalPeriodKey = originalPeriodKey;
	}
}
