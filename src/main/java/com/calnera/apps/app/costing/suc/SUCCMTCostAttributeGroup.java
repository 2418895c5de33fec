package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.Map;

/**
 * Surrogate for a SUC CMT cost attribute group; creation passes symbolic type and policy names
 * with revision "1".
 */
public class SUCCMTCostAttributeGroup extends SurrogateObject {
	
    /** Serial Version UID */
    private static final long serialVersionUID = 20090525L;
    
    /**
     * Constructs a new SUCCMTCostAttributeGroup object.
     */
    public SUCCMTCostAttributeGroup() {
        super();
    }

    /**
     * Constructs a new SUCCMTCostAttributeGroup type object
     * given the object id.
     * @param objectId Object Id.
     */
    public SUCCMTCostAttributeGroup(String objectId) {
    	super(objectId);
    }

    /**
     * Constructs a new SUCCMTCostAttributeGroup type object
     * given a surrogate object.
     * @param surrogateObject surrogate object whose object id is used.
     */
    public SUCCMTCostAttributeGroup(SurrogateObject surrogateObject) {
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
    	return "type_SUCCMTCostAttributeGroup";
    }

    /**
     * This method retrieves the type name.
     * @return type name.
     */
    @Override
    public String getTypeName() {
    	return SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP;
    }
    
    /**
     * This method retrieves the symbolic default policy name.
     * @return symbolic default policy name.
     */
    public String getSymbolicDefaultPolicyName() {
    	// Symbolic policy name passed to create(); getDefaultPolicyName() returns the resolved
    	// policy constant.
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
	
    /**
     * Same as create(Map) but passes the given project where that overload passes an empty string;
     * failures are likewise logged and rethrown.
     */
    public void create(Map <String, ?>attributeValues, String project) {
        try {
            create(getSymbolicTypeName(),
                   getSymbolicDefaultPolicyName(),
                   "1",
                   null,
                   null,
                   project,
                   attributeValues);
        } catch (Exception ex) {
            LogUtil.error(getClass().getPackage().getName(), ex.toString(), ex);
            throw new RuntimeException(ex);
        }
    }
	
    public void connectSUCCMTCost(String sucCostingCMTId) {
        // Takes exactly one SUC costing CMT id, wrapped in a one-element array.
        connectFrom(SUCConstants.REL_SUC_CMT_COST, new String[] {sucCostingCMTId});
    }

}
