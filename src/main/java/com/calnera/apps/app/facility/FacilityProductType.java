package com.calnera.apps.app.facility;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

/**
 * Wrapper class for FacilityProductType
 *
 */
public class FacilityProductType extends AbstractWrapperObject {
	/**
	 * @param context the eMatrix <code>Context</code> object
	 * @throws FrameworkException if the wrapper cannot be created
	 */
	public FacilityProductType(Context context)
			throws FrameworkException {
		super(context);
	}
	/**
	 * @param context the eMatrix <code>Context</code> object
	 * @param objectIdentifier the object ID
	 * @throws FrameworkException if the wrapper cannot find
	 * an object based on the supplied identifier
	 */
	public FacilityProductType(Context context, String objectIdentifier)
			throws FrameworkException {
		super(context, objectIdentifier);
	}

	/**
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.AbstractWrapperObject#getDefaultPolicyName()
	 */
	public String getDefaultPolicyName() {
		// Symbolic names are returned here and in getTypeName, taken from FacilityConstants;
		// FactoryExtConstants repeats the same two keys, so a rename has to be made in both
		// constant classes.
		return FacilityConstants.SYMBOLIC_DEFAULT_POLICY_FACILITY_PRODUCT_TYPE;
	}

	/**
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.AbstractWrapperObject#getTypeName()
	 */
	public String getTypeName() {
		return FacilityConstants.SYMBOLIC_TYPE_FACILITY_PRODUCT_TYPE;
	}
}
