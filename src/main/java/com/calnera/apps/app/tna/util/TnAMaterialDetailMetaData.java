package com.calnera.apps.app.tna.util;

/**
 * Metadata for one material within a product. includeInTnA starts true and dependencyMaterial
 * starts false.
 */
public final class TnAMaterialDetailMetaData extends TnADetailMetaData {
    /** productId is the product which this material belongs to. */
    private String productId;
    /** The id of material, which this object stands for. */
    private String materialId;
    /**
     * This is the array of ids of material which having rel id with product.
     */
    private String[] componentIds;
    /** assortment material TnA Overview. */
    private String assortmentTnAMtrlId;
    /** include in TnA = false, this is an assortment Material. */
    private boolean includeInTnA = true;
    
	/** if the object is a dependent. */
    private boolean dependencyMaterial;

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String[] getComponentIds() {
        return this.componentIds;
    }

    /**
     * An array argument is stored as given, so later changes to it show through getComponentIds().
     * No arguments give an empty array.
     */
    public void setComponentIds(String... componentIds) {
        this.componentIds = componentIds;
    }

    public String getAssortmentTnAMtrlId() {
        return this.assortmentTnAMtrlId;
    }

    public void setAssortmentTnAMtrlId(String assortmentTnAMtrlId) {
        this.assortmentTnAMtrlId = assortmentTnAMtrlId;
    }

    public boolean isIncludeInTnA() {
        return this.includeInTnA;
    }

    public void setIncludeInTnA(boolean includeInTnA) {
        this.includeInTnA = includeInTnA;
    }

	public boolean isDependencyMaterial() {
		return dependencyMaterial;
	}

	public void setDependencyMaterial(boolean dependencyMaterial) {
		this.dependencyMaterial = dependencyMaterial;
	}
}
