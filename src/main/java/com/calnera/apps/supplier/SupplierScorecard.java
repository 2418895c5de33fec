package com.calnera.apps.supplier;

import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Scorecard specialization that creates objects of the supplier scorecard
 * type.
 *
 */
public class SupplierScorecard extends Scorecard {

	/**
	 * Creates the SupplierScorecard object
	 */
	public SupplierScorecard() {
	}

	/**
	 * Creates the SupplierScorecard object
	 *
	 * @param busName
	 *            String identifying the business object
	 */
	public SupplierScorecard(String busName) throws Exception {
		super(busName);
	}

	/**
	 * Creates the SupplierScorecard object
	 *
	 * @param busObj
	 *            BusinessObject
	 */
	public SupplierScorecard(BusinessObject busObj) throws Exception {
		super(busObj);
	}

	/***
	 * Creates the SupplierScorecard object
	 *
	 * @param deleteObj
	 *            DecoratedOid
	 */
	public SupplierScorecard(DecoratedOid deleteObj) throws Exception {
		// The decorated id is unwrapped to its object id string and handled like the String
		// constructor; a null argument throws NullPointerException.
		super(deleteObj.getOID());
	}

	public void create(Context ctx, String name, String rev, String policy) throws FrameworkException {
		// The type is always the supplier scorecard type, so callers choose only name, revision
		// and policy.
		super.create(ctx, name, TYPE_SUPPLIER_SCORECARD, rev, policy);
	}

	
}
