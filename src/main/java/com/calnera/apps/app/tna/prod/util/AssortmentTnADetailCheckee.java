/*
 * Holds one product's information map and its list of material maps for the validation framework's
 * Checkee contract, which is used by checks that need both levels of an assortment TnA detail
 * together.
 */
package com.calnera.apps.app.tna.prod.util;

import com.calnera.apps.app.core.validation.Checkee;

import java.util.List;
import java.util.Map;

public class AssortmentTnADetailCheckee  implements Checkee
{
	 /**
     * Product Information.
     */
    private Map<String, ?> productInfo;

    /**
     * Material Information.
     */
    private List<Map<String, ?>> materialInfo;
    
    /**
     * Constructor.
     * @param product the Product Information
     * @param material the Material Information.
     */
    public AssortmentTnADetailCheckee(final Map<String, ?> product,final List<Map<String, ?>> material)
    {
    	// The maps and list are kept as the references passed in, so later changes by the caller
    	// show through the getters.
    	this.productInfo = product;
        this.materialInfo = material;
    }
    
    public Map<String, ?> getProductInfo()
    {
        return this.productInfo;
    }
    
    public List<Map<String, ?>> getMaterialInfo()
    {
        return this.materialInfo;
    }
    
	public String getData(String expression) {
		return null;
	}

	public Map<String, String> getData(List<String> expressions) {
		return null;
	}

	@Override
	public String getId() {
		return null;
	}
}
