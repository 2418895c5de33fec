package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.Map;

/**
 * The <code>SUCShippingImportCostAttributeGroup</code> class represents the Shipping Import Cost Attribute Group JPO
 * available for SUCShippingImportCostAttributeGroup Type.
 *
 */
public class SUCShippingImportCostAttributeGroup extends SurrogateObject {

	private static final long serialVersionUID = 20090523L;
	
	/**
	 * Default Empty Constructor
	 */
	public SUCShippingImportCostAttributeGroup () {
    }

	/**
	 * Constructs a new SUCShippingImportCostAttributeGroup object.
	 * 
	 * @param String
	 *            id is the object id.
	 */
	public SUCShippingImportCostAttributeGroup(String id) {
		super(id);
	}

	/**
	 * Constructs a new SUCShippingImportCostAttributeGroup object.
	 * 
	 * @param SurrogateObject
	 *            so is the surrogate object.
	 */
	public SUCShippingImportCostAttributeGroup(SurrogateObject so) {
		// Only the id of the given object is used, so the new instance is bound to the same stored
		// object.
		super(so.getObjectId());
	}

    /**
     * Function to return symbolic type name.
     * 
     * @return
     */
    public String getSymbolicTypeName () { return("type_SUCShippingImportCostAttributeGroup"); }

    /**
     * Function to return type
     * 
     * @return
     */
    @Override
    public String getTypeName () { return(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP); }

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
	 * Function for creating SUCShippingImportCostAttributeGroup object.
	 * 
	 * @param attributeValueMap
	 *            has the Shipping Import Cost Attribute Group values.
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
	 * To connect "Shipping & Import Costs"(Direct Shipping & Import Cost Item) to SUCShippingImportCostAttributeGroup object.
	 * 
	 * @param SUCShippingImportCostId
	 *            id of the object to connect from.
	 */
	public void connectSUCShippingImportCost (String SUCShippingImportCostId) {
		// The given cost item is the "from" end and this group is the "to" end; exactly one id is
		// connected per call.
		connectFrom(SUCConstants.REL_SUC_SHIP_IMPORT_COST, new String[]{SUCShippingImportCostId});
	}
}
