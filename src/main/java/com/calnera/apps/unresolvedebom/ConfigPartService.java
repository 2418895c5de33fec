/*
 * Part service for configured parts that keeps the base part behaviour but uses the plain part
 * validator. It forces the configured part policy, with a default revision taken from that policy.
 * The base push to production runs only for parts already in the production release phase.
 */
package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.partmanagement.modeler.constants.PartMgtConstants;
import com.lanvebex.enovia.partmanagement.modeler.exception.PartMgtException;
import com.lanvebex.enovia.partmanagement.modeler.impl.PartService;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo.IPartServiceInstanceInfo;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.input.IPartIngress;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IPartService;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.validator.IPartValidator;
import com.lanvebex.enovia.partmanagement.modeler.kernel.PartMgtKernel;
import com.lanvebex.enovia.partmanagement.modeler.util.PartMgtUtil;
import com.lanvebex.enovia.partmanagement.modeler.validator.PartValidator;
import com.calnera.apps.domain.util.FrameworkUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ConfigPartService extends PartService {


	public ConfigPartService(Context context, IPartServiceInstanceInfo serviceInstance) throws MatrixException {
		super(context, serviceInstance);
	}


	public final IPartValidator getValidator() {
		return new PartValidator();
	}

	
	/**
	 * The base refinements run first. A missing revision then becomes the policy's first minor
	 * sequence value, and the policy is set to the configured part policy whatever the input held.
	 */
	protected final void updateRefinements(Context context, IPartIngress input) throws MatrixException, PartMgtException {
		super.updateRefinements(context, input);
		if (input.getRevision() == null) {
			input.setRevision(getDefaultRevision(context));
		}
		input.setPolicy(PartMgtConstants.POLICY_CONFIGURED_PART);
	}

	protected final String getDefaultRevision(Context context) throws MatrixException {
		// Takes the first comma-separated entry of the policy's minor sequence, so a sequence
		// printed as 01,02,03 yields 01.
		return (String) FrameworkUtil.split(PartMgtKernel.printPolicy(context, PartMgtUtil.getActualSchemaName(context, "policy_ConfiguredPart"), "minorsequence"), ",").get(0);
	}

	@Override
	public final IPartService pushToProduction(Context context) throws MatrixException, PartMgtException {
		// The base push runs only in the production phase, while processPushToProduction runs in
		// every case and the service returns itself.
		if (this.getInfo(context).isReleasePhase_Production()) {
			super.pushToProduction(context);
		}
		this.processPushToProduction(context);
		return this;
	}

}
