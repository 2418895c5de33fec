/*
 * Plain value holder pairing an object id with its material type and its cost total, all kept as
 * unparsed strings; the constructor fills all three and each setter replaces one of them.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.apr.ApparelDomainConstants;

/**
 * The <code>SUCMaterialCostCommonAttribute</code> holds the material type and cost total of a material cost object.
 * 
 */
public class SUCMaterialCostCommonAttribute {
	
	public static final String OTHER_MATERIAL_TYPE = ApparelDomainConstants.ATTRIBUTE_OTHER;
	
	private String objectId = null;
	private String materialType = null;
	/**
	 * The cost total is stored as text and never parsed here, so callers format and convert it
	 * themselves.
	 */
	private String materialCostTotal = null;
	
	public SUCMaterialCostCommonAttribute(String objectId, String materialType, String materialCostTotal) {
		super();
		this.objectId = objectId;
		this.materialType = materialType;
		this.materialCostTotal = materialCostTotal;
	}	
	
	public String getObjectId() {
		return objectId;
	}
	
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public String getMaterialType() {
		return materialType;
	}
	
	public void setMaterialType(String materialType) {
		this.materialType = materialType;
	}
	
	public String getMaterialCostTotal() {
		return materialCostTotal;
	}
	
	public void setMaterialCostTotal(String materialCostTotal) {
		this.materialCostTotal = materialCostTotal;
	}
}
