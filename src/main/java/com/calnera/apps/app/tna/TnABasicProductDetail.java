/*
 * Binds a basic product detail object by id or by surrogate, creates it with its own symbolic type
 * name and default policy, and reads the id of its product.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.SelectableList;

import java.io.Serializable;
import java.util.Map;

public class TnABasicProductDetail extends AbstractTnABasicProductDetail
        implements
        Serializable {
    private static final long serialVersionUID = 20090803L;

    public TnABasicProductDetail() {
        super();
    }

    public TnABasicProductDetail(String objectId) {
        super(objectId);
    }

    public TnABasicProductDetail(SurrogateObject surrogateObject) {
        super(surrogateObject.getObjectId());
    }
    
    @Override
    public void createInstance(Map<String, String> attrMap) {
    	// The four middle arguments are empty strings; only the type, the policy and the
    	// attributes are supplied.
    	create(this.getSymbolicTypeName(), this.getSymbolicDefaultPolicyName(), 
                "", "", "", "", attrMap);
    }
    
    /**
     * Returns the "id" entry of the map from getTnAProduct, which is null when that map has no id.
     */
    public String getProductId() {
    	Map<String, String> elem = getTnAProduct(SelectableList.SELECT_OBJECT, null);
    	String id = elem.get("id");
    	return id;
    }

}
