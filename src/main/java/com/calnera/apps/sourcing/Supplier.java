package com.calnera.apps.sourcing;

import com.calnera.apps.domain.DomainObject;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Supplier object whose default policy is always the supplier policy.
 */
public class Supplier extends DomainObject {

	/**
	 * Selects the id of the object at the from end of the attribute group supplier relationship
	 * that points to this supplier.
	 */
	public static final String SELECT_ATTRIBUTE_GROUP_SUPPLIER_ID = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER + "].from.id";
	
	/**
	 * Constructor
	 */
	public Supplier() {
	}
	
	/**
	 * Constructor
	 * 
	 * @param objectId
	 *            Mandatory argument which specifies unique id of object to be
	 *            passed.
	 */
	public Supplier(String objectId) throws Exception {
		super(objectId);
	}
	
	
	/**
	 * Constructor 
	 * @param obj matrix.db.BusinessObject
	 * @throws Exception
	 */
	public Supplier(BusinessObject obj)
			throws Exception {
	
		// Call the super constructor
		super(obj);
	}
	
    /**
     * Returns the Supplier policy as the default policy.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param policy the default policy for this business object
     * @return the default policy
     */
    public String getDefaultPolicy(Context context, String policy)
    {
    	// The policy argument is ignored; POLICY_SUPPLIER is returned in every case.
    	return POLICY_SUPPLIER;
    }
}
