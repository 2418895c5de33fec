package com.calnera.apps.app.facility;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

/**
 * Wrapper class for Facility.
 *
 */
public class Facility extends AbstractWrapperObject {
	/**
	 * @param context the eMatrix <code>Context</code> object
	 * @param objectIdentifier the object ID
	 * @throws FrameworkException if the wrapper cannot find
	 * an object based on the supplied identifier
	 */
	public Facility(Context context, String objectIdentifier)
			throws FrameworkException {
		super(context, objectIdentifier);
	}

	/**
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.AbstractWrapperObject#getDefaultPolicyName()
	 */
	public String getDefaultPolicyName() {
		// Symbolic names, not resolved schema names, are returned here and in getTypeName; they
		// must stay equal to the matching SYMBOLIC_ constants in FactoryExtConstants.
		return FacilityConstants.SYMBOLIC_DEFAULT_POLICY_FACILITY;
	}

	/**
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.AbstractWrapperObject#getTypeName()
	 */
	public String getTypeName() {
		return FacilityConstants.SYMBOLIC_TYPE_FACILITY;
	}
}
