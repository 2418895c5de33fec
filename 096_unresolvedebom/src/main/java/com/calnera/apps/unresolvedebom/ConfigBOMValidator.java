/*
 * Relaxes the EBOM validator for configured parts. The configured-part, find-number uniqueness,
 * find-number value and modification-allowed checks are overridden to do nothing. The
 * authoring-change and UOM checks are made stricter. validateAuthoringChange requires a change
 * when the parent is change controlled or the connection already has a proposed expression, and it
 * rejects a change that has no applicability defined.
 */
package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService;
import com.lanvebex.enovia.bom.modeler.util.BOMMgtUtil;
import com.lanvebex.enovia.bom.modeler.validator.EBOMValidator;
import com.lanvebex.enovia.partmanagement.modeler.util.ECMUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ConfigBOMValidator extends EBOMValidator {

	protected void validateConfiguredPart(Context context, IBOMService ebomService, IBOMIngress ebomIngress)
			throws MatrixException, BOMMgtException {

		//No configured part validation is performed here
	}
	protected void validateFindNumberUnique(Context context, IBOMService ebomService, IBOMIngress ebomIngress)
			throws MatrixException, BOMMgtException {

		//Does not mandate find number to be unique in Configured Part
	}

	protected void validateAuthoringChange(Context context, IBOMService ebomService, IBOMIngress ebomIngress) throws MatrixException, BOMMgtException {

		// This is the first of three independent checks, each throwing a BOM exception from
		// emxUnresolvedEBOMStringResource. The first and third checks share the same message key.
		if(iParentPart.isChangeControlled() && BOMMgtUtil.isNullOrEmpty(ebomService.getAuthoringChange()))

			throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.Select.WorkUnderChange", "emxUnresolvedEBOMStringResource");


		// A given change with no applicability fails even when the parent part is not change
		// controlled.
		if(BOMMgtUtil.isNotNullAndNotEmpty(ebomService.getAuthoringChange()) && !ECMUtil.isApplicabilityDefinedOnChange(context, ebomService.getAuthoringChange()))

			throw BOMMgtUtil.createBOMException(context,"emxUnresolvedEBOM.WorkUnderChange.BlankEffectivity", "emxUnresolvedEBOMStringResource");

		// This check applies only when a connection id is present: if that connection has a
		// proposed expression, editing it with no authoring change is rejected.
		if(BOMMgtUtil.isNotNullAndNotEmpty(ebomService.getConnectionId()) && CFFUtil.isProposedExpressionExists(context,ebomService.getConnectionId())
				&& BOMMgtUtil.isNullOrEmpty(ebomService.getAuthoringChange()))

			throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.Select.WorkUnderChange", "emxUnresolvedEBOMStringResource");

	}

	protected void validateFindNumberValue(Context context, IBOMService ebomService, IBOMIngress ebomIngress)
			throws MatrixException, BOMMgtException {

		//Does not mandate find number value for Configured Part
	}
	protected void validateModificationAllowed(Context context, IBOMService ebomService, IBOMIngress ebomIngress)throws MatrixException, BOMMgtException{

		//Does not mandate configured part to be modifiable

	}

	@Override
	protected void validateUOMAndQunatity(Context context, IBOMService ebomService, IBOMIngress ebomIngress)
			throws MatrixException, BOMMgtException {

		super.validateUOMAndQunatity(context, ebomService, ebomIngress);

		// Applies after the base checks and only for Modify: with unit of measure Each, a quantity
		// of 2 is rejected while 1 passes. Adds are left to the base check alone.
		if("Modify".equals(ebomIngress.getBOMOperation()) &&  iEBOM.isUnitOfMeasure_Each()
				&& BOMMgtUtil.getValueInShort(iEBOM.getQuantity()) > 1) {

			throw BOMMgtUtil.createBOMException(context, "emxEngineeringCentral.validate.UOMCanNotBeModifiedWithMoreQuantity", "emxBOMPartManagementStringResource");
		}
	}

}
