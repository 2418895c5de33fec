package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.Map;

/**
 * Surrogate for a SUC full package material cost attribute group; creation passes symbolic type
 * and policy names with revision "1".
 */
public class SUCFullPackageMaterialCostAttributeGroup extends SurrogateObject {
	
    /** Serial Version UID */
    private static final long serialVersionUID = 20090523L;
    
    /**
     * Constructs a new SUCFullPackageMaterialCostAttributeGroup object.
     */
    public SUCFullPackageMaterialCostAttributeGroup() {
        super();
    }

    /**
     * Constructs a new SUCFullPackageMaterialCostAttributeGroup type object
     * given the object id.
     * @param objectId Object Id.
     */
    public SUCFullPackageMaterialCostAttributeGroup(String objectId) {
    	super(objectId);
    }

    /**
     * Constructs a new SUCFullPackageMaterialCostAttributeGroup type object
     * given a surrogate object.
     * @param surrogateObject surrogate object whose object id is used.
     */
    public SUCFullPackageMaterialCostAttributeGroup(SurrogateObject surrogateObject) {
    	// Only the object id of the given surrogate is used.
    	super(surrogateObject.getObjectId());
    }
    
    /**
     * This method retrieves the symbolic type name.
     * @return symbolic type name.
     */
    public String getSymbolicTypeName() {
    	// The symbolic name is what create() receives; getTypeName() returns the resolved type
    	// constant.
    	return "type_SUCFullPackageMaterialCostAttributeGroup";
    	
    }

    /**
     * This method retrieves the type name.
     * @return type name.
     */
    @Override
    public String getTypeName() {
    	return SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP;
    }
    
    /**
     * This method retrieves the symbolic default policy name.
     * @return symbolic default policy name.
     */
    public String getSymbolicDefaultPolicyName() {
    	return "policy_AttributeGroup";
    }
    
    /**
     * This method retrieves the default policy name.
     * @return default policy name.
     */
    public String getDefaultPolicyName() {
    	return SUCConstants.POLICY_ATTRIBUTE_GROUP;
    }
    
    /**
	 * This method creates the attribute group object with the given attribute values.
	 */
	public void create(Map <String, ?>attributeValues) {
		// Failures are logged and rethrown, so a caller is told when the object was not created.
		try {
			create(getSymbolicTypeName(),
                   getSymbolicDefaultPolicyName(),
                   "1",
                   null,
                   null,
                   "",
                   attributeValues);
		} catch (Exception ex) {
            LogUtil.error(getClass().getPackage().getName(), ex.toString(), ex);
            throw new RuntimeException(ex);
		}
	}
	
}
