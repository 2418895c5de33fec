/*
 * Adjusts the base EBOM validation for configured BOMs. Several inherited checks are replaced with
 * empty methods, and authoring requires a change that has applicability and configuration
 * contexts. Quantity is limited on Modify for each-unit items, and modify collaboration is checked
 * only under a work-under change.
 */
package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService;
import com.lanvebex.enovia.bom.modeler.util.BOMMgtUtil;
import com.lanvebex.enovia.bom.modeler.validator.EBOMValidator;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IPartService;
import com.lanvebex.enovia.partmanagement.modeler.util.ECMUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ConfigBOMValidator  extends EBOMValidator{

	/**
	 * Empty override, so the base configured-part check never runs for this validator; the find
	 * number and modification-allowed overrides below are empty in the same way.
	 */
	protected void validateConfiguredPart(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException {

	}
	
	protected void validateAuthoringChange(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException {
		// The checks run in order and only the first match throws. The first catches a
		// change-controlled parent with no work-under change, the second a change with no
		// applicability defined, and the third a parent with no configuration contexts.
		if (BOMMgtUtil.isNullOrEmpty(ECMUtil.getWorkUnderChange(context)) && IPartService.getService(context, bomService.getParentId()).isChangeControlled(context)) {
			throw BOMMgtUtil.createBOMException(context, "emxBOMPartManagement.BOMOperation.validation.SelectAuthoringChange", "emxBOMPartManagementStringResource");
		}else if(BOMMgtUtil.isNotNullAndNotEmpty(ECMUtil.getWorkUnderChange(context)) && !ECMUtil.isApplicabilityDefinedOnChange(context, ECMUtil.getWorkUnderChange(context))) {
			throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.WorkUnderChange.BlankEffectivity", "emxUnresolvedEBOMStringResource");
		}else if(BOMMgtUtil.isNotNullAndNotEmpty(ECMUtil.getWorkUnderChange(context)) && BOMMgtUtil.getSize(CFFUtil.getConfigurationContexts(context, bomService.getParentId())) < 1) {
			throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.BOM.AssignConfigurationCriteria", "emxUnresolvedEBOMStringResource");
		}
	}
	protected void validateUOMAndQunatity(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException {
		// After the base check, a Modify on an each-unit item whose quantity converts to more than
		// 1, such as 2, is rejected; iEBOM is inherited state.
		super.validateUOMAndQunatity(context, bomService, input);
		if ("Modify".equals(input.getBOMOperation()) && iEBOM.isUnitOfMeasure_Each() && BOMMgtUtil.getValueInShort(iEBOM.getQuantity()) > 1) {
			throw BOMMgtUtil.createBOMException(context, "emxBOMPartManagement.BOMOperation.validation.QuantityCanNotBeModifiedMoreThanOneForUOMEach", "emxBOMPartManagementStringResource");
		}
	}
	
	protected void validateFindNumberUnique(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException {

	}
	
	protected void validateModificationAllowed(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException {

	}
	
	protected void validateFindNumberValue(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException {

	}
	
	protected void validateModifyDesignCollaboration(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException {
		// Skipped entirely without a work-under change. The inherited iBOMReplaceCut field is
		// loaded from the current connection before the replace collaboration check runs. Any
		// BOMMgtException from that check is replaced by a modify-specific message.
		if(BOMMgtUtil.isNotNullAndNotEmpty(ECMUtil.getWorkUnderChange(context))){
			 iBOMReplaceCut = IBOMService.getInfo(context, bomService.getConnectionId());
			 try{
					validateReplaceDesignCollaborations(context, bomService, input);
				}catch(BOMMgtException e){
					throw BOMMgtUtil.createBOMException(context, "emxUnresolvedEBOM.EBOMPSCollaboration.ValidateModifyDesignCollaboration", "emxUnresolvedEBOMStringResource");
				}
		}
	}
}
