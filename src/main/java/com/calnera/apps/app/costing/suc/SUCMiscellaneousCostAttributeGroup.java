package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.Map;

/**
 * The <code>SUCMiscellaneousCostAttributeGroup</code> class represents the Miscellaneous Cost Attribute Group JPO
 * available for SUCMiscellaneousCostAttributeGroup Type.
 *
 */
public class SUCMiscellaneousCostAttributeGroup extends SurrogateObject {

	private static final long serialVersionUID = 20090523L;
	
	/**
	 * Default Empty Constructor
	 */
	public SUCMiscellaneousCostAttributeGroup () {
    }

	/**
	 * Constructs a new SUCMiscellaneousCostAttributeGroup object.
	 * 
	 * @param String
	 *            id is the object id.
	 */
	public SUCMiscellaneousCostAttributeGroup(String id) {
		super(id);
	}

	/**
	 * Constructs a new SUCMiscellaneousCostAttributeGroup object.
	 * 
	 * @param SurrogateObject
	 *            so is the surrogate object.
	 */
	public SUCMiscellaneousCostAttributeGroup(SurrogateObject so) {
		// Only the id of the given object is used, so the new instance is bound to the same stored
		// object.
		super(so.getObjectId());
	}

    /**
     * Function to return symbolic type name.
     * 
     * @return
     */
    public String getSymbolicTypeName () { return("type_SUCMiscellaneousCostAttributeGroup"); }

    /**
     * Function to return type
     * 
     * @return
     */
    @Override
    public String getTypeName () { return(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP); }

    /**
     * Function to return symbolic default policy name,
     * 
     * @return
     */
    public String getSymbolicDefaultPolicyName () { return("policy_AttributeGroup"); }

    /**
     * Function to return default policy name
     * 
     * @return
     */
    public String getDefaultPolicyName () { return(SUCConstants.POLICY_ATTRIBUTE_GROUP); }
	
	/**
	 * Function for creating SUCMiscellaneousCostAttributeGroup object.
	 * 
	 * @param attributeValueMap
	 *            has the Miscellaneous Cost Attribute Group values.
	 */
	public void create(Map<String, ?> attributeValueMap) {
	    try {
			 // Uses the symbolic type and policy names at revision "1". Any exception is logged
			 // and rethrown, so a caller is told when the object was not created.
			 create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), "1", null, null, "", attributeValueMap);
		} catch (Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * To connect "Miscellaneous Costs"(Direct Miscellaneous Cost Item) to SUCMiscellaneousCostAttributeGroup object.
	 * 
	 * @param SUCMiscellaneousCostId
	 *            id of the object to connect from.
	 */
	public void connectSUCMiscellaneousCost (String SUCMiscellaneousCostId) {
		// The given cost item is the "from" end and this group is the "to" end; exactly one id is
		// connected per call.
		connectFrom(SUCConstants.REL_SUC_MISC_COST, new String[]{SUCMiscellaneousCostId});
	}
}
