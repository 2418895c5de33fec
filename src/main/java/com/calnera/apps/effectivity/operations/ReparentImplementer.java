/*
 * Runs the configured side of a reparent, cut/paste or copy/paste, in a fixed order and returns
 * one result entry per instance. With no new instances it returns an empty result; with no
 * work-under operand every new instance is marked as needing a physical operation. Otherwise it
 * checks the command rights for the paste kind and the operand expression, then on a cut handles
 * the old instances (parent permission, parent references, cut, save) before the new ones (parent
 * references, PCS validity, add, save). Both lists must implement
 * IConfigPrivateNavListOfFilterables for the casts.
 */
package com.calnera.apps.effectivity.operations;

import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavListOfFilterables;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationGlobalResult;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationResult;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationStatus;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import matrix.db.Context;

/**
 * Carries the work-under operand along a reparent: the instances under their new parents get the
 * operand added; on a cut/paste the instances under their old parents get it cut.
 */
public class ReparentImplementer extends AbstractCfgOperationImplementer {

	/**
	 * Channel name for every ConfigTrace call; each exit path, including the exception path, calls
	 * TraceOut to close the TraceIn.
	 */
	private static final String LOGGER = "ConfigExpressionModeler";

	private final IConfigNavListOfFilterables oldFilterables;

	private final IConfigNavListOfFilterables newFilterables;

	/**
	 * Only the values, the old parents' PIDs, are read: each is checked for change permission
	 * before the cut.
	 */
	private final Map<String, String> oldFilterablesOldParentPIDs;

	private final boolean isCopyPaste;

	public ReparentImplementer(Context ctx, IConfigNavListOfFilterables oldFilterables, IConfigNavListOfFilterables newFilterables,
			Map<String, String> oldFilterablesOldParentPIDs, boolean isCopyPaste) {
		super(ctx);
		this.oldFilterables = oldFilterables;
		this.newFilterables = newFilterables;
		this.oldFilterablesOldParentPIDs = oldFilterablesOldParentPIDs;
		this.isCopyPaste = isCopyPaste;
	}

	@Override
	public ConfiguredOperationGlobalResult execute() throws Exception {
		ConfigTrace.TraceIn(LOGGER, "execute");
		// When nothing was pasted the result is empty, not an error, and the old list is not
		// looked at either, so a cut with no new instances cuts nothing.
		if (this.newFilterables == null || this.newFilterables.isEmpty()) {
			ConfigTrace.Trace(LOGGER, "No filterable instances");
			ConfigTrace.TraceOut(LOGGER);
			return new ConfiguredOperationGlobalResult("Reparent");
		}
		IConfigPrivateNavListOfFilterables privateNewFilterables = (IConfigPrivateNavListOfFilterables) newFilterables;
		Map<String, ConfiguredOperationResult> results = new HashMap<>();
		try {
			IConfigOperand operand = this.operationsTools.getWorkUnderOperand(context);
			// Without an operand nothing is configured: every reparented instance needs a physical operation.
			if (operand == null) {
				ConfigTrace.Trace(LOGGER, "The operand is empty");
				ConfigTrace.TraceOut(LOGGER);
				return new ConfiguredOperationGlobalResult("Reparent", getStatusForAllInstances(newFilterables, ConfiguredOperationStatus.NEED_PHYSICAL_OP, Optional.of("The operand is empty")));
			}
			// Copy/paste and cut/paste are checked against different command names, each in change
			// and evolution form.
			if (isCopyPaste) {
				checkCfgLicence(CommandName.WORK_UNDER_CHANGE_CONFIGURED_COPY_OR_PASTE, CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_COPY_OR_PASTE);
			} else {
				checkCfgLicence(CommandName.WORK_UNDER_CHANGE_CONFIGURED_CUT_OR_PASTE, CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_CUT_OR_PASTE);
			}
			checkNoFrozenCriteriaInOperandExpr(operand);
			// Only a cut with old instances touches them; on a copy, or when no old list is given,
			// only the new side is processed.
			if (!isCopyPaste && oldFilterables != null && !oldFilterables.isEmpty()) {
				IConfigPrivateNavListOfFilterables privateOldFilterables = (IConfigPrivateNavListOfFilterables) oldFilterables;
				for (String oldParentPID : oldFilterablesOldParentPIDs.values()) {
					operationsTools.checkConfiguredOperationAllowedOnObjectForChange(context, oldParentPID);
				}
				// All checks and operations merge into one HashMap, so for a key present twice the
				// later entry, such as an add result over a parent-reference result, is the one
				// kept.
				results.putAll(checkParentReferences(privateOldFilterables, operand));
				Map<String, ExpressionCfgData> cutExpressionsBackUp = new LinkedHashMap<>();
				results.putAll(CfgOperationMicroManager.cutOperation(context, operand, oldFilterables, cutExpressionsBackUp));
				// The cut is saved before the new side is checked, so an exception in the add
				// steps is rethrown after the old instances were saved.
				save(context, privateOldFilterables, cutExpressionsBackUp);
			}
			results.putAll(checkParentReferences(privateNewFilterables, operand));
			operationsTools.checkOperationValidityPCS(context, operand, privateNewFilterables);
			Map<String, ExpressionCfgData> addExpressionsBackUp = new LinkedHashMap<>();
			results.putAll(CfgOperationMicroManager.addOperation(context, operand, newFilterables, addExpressionsBackUp));
			save(context, privateNewFilterables, addExpressionsBackUp);
		} catch (Exception e) {
			// The stack trace is printed and the exception rethrown unchanged; the results
			// gathered so far are not returned.
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}
		ConfiguredOperationGlobalResult globalResult = new ConfiguredOperationGlobalResult("Reparent", results);
		// Results are printed after the global result is built, and TraceOut closes the trace on
		// the normal path.
		printResults("Reparent", results);
		ConfigTrace.TraceOut(LOGGER);
		return globalResult;
	}
}
