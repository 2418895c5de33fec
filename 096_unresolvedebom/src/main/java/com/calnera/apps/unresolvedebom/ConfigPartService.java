/*
 * Creates parts as configured parts: after the base refinement step, it sets the configured-part
 * policy and gives a revision of "1" when none is set. It also offers a license check for a single
 * fixed license id and returns the stock PartValidator.
 */
package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.partmanagement.modeler.constants.PartMgtConstants;
import com.lanvebex.enovia.partmanagement.modeler.exception.PartMgtException;
import com.lanvebex.enovia.partmanagement.modeler.impl.PartService;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.input.IPartIngress;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.validator.IPartValidator;
import com.lanvebex.enovia.partmanagement.modeler.util.PartMgtUtil;
import com.lanvebex.enovia.partmanagement.modeler.validator.PartValidator;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ConfigPartService extends PartService {

	public ConfigPartService(Context context, String strPart) throws MatrixException{
		super(context, strPart);
	}

	@Override
	protected void updateRefinements(Context context, IPartIngress partIngress) throws MatrixException, PartMgtException {

		super.updateRefinements(context, partIngress);
		// Only a null revision is defaulted; an empty string is kept as given.
		if(partIngress.getRevision()==null) {
			partIngress.setRevision("1");
		}
		// The policy is set on every call, replacing any policy from the ingress or from the base
		// refinements.
		partIngress.setPolicy(PartMgtConstants.POLICY_CONFIGURED_PART);
	}

	public void checkLicense(Context context) throws MatrixException, PartMgtException {
		String strLicense = "ENO_XCE_TP";
		// Any failure from the license check surfaces as one of the declared exceptions.
		PartMgtUtil.checkLicense(context, new String [] {strLicense});
	}

	public IPartValidator getValidator() {

		return new PartValidator();

	}
}
