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
 * Removes the work-under operand (Change Action or Authoring Context) from the effectivities of a
 * list of instances. Instances that the cut would leave without a valid effectivity, or whose
 * parent reference has no model attached, need a physical delete instead.
 */
public class DeleteImplementer extends AbstractCfgOperationImplementer {

	private static final String LOGGER = "ConfigExpressionModeler";

	private final IConfigNavListOfFilterables filterables;

	public DeleteImplementer(Context ctx, IConfigNavListOfFilterables filterables) {
		super(ctx);
		this.filterables = filterables;
	}

	@Override
	public ConfiguredOperationGlobalResult execute() throws Exception {
		ConfigTrace.TraceIn(LOGGER, "execute");
		if (this.filterables == null || this.filterables.isEmpty()) {
			ConfigTrace.Trace(LOGGER, "No filterable instances");
			ConfigTrace.TraceOut(LOGGER);
			return new ConfiguredOperationGlobalResult("Delete");
		}
		IConfigPrivateNavListOfFilterables privateFilterables = (IConfigPrivateNavListOfFilterables) filterables;
		Map<String, ConfiguredOperationResult> results = new HashMap<>();
		Map<String, ExpressionCfgData> expressionsBackUp = new LinkedHashMap<>();
		try {
			IConfigOperand operand = this.operationsTools.getWorkUnderOperand(context);
			// Without an operand nothing is configured: every instance needs a physical operation.
			if (operand == null) {
				ConfigTrace.Trace(LOGGER, "The operand is empty");
				checkNoFrozenCriteriaInExistingInstancesEffs(filterables);
				checkInstancesNotAttachedToFrozenCfgRev(filterables);
				ConfiguredOperationGlobalResult result = new ConfiguredOperationGlobalResult("Delete", getStatusForAllInstances(filterables, ConfiguredOperationStatus.NEED_PHYSICAL_OP, Optional.of("The operand is empty")));
				deleteEffectivitiesBeforePhyOpOnInstances(privateFilterables, result);
				ConfigTrace.TraceOut(LOGGER);
				return result;
			}
			checkCfgLicence(CommandName.WORK_UNDER_CHANGE_CONFIGURED_DELETE, CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_DELETE);
			checkNoFrozenCriteriaInOperandExpr(operand);
			results.putAll(checkParentReferences(privateFilterables, operand));
			operationsTools.checkOperationValidityPCS(context, operand, privateFilterables);
			results.putAll(CfgOperationMicroManager.cutOperation(context, operand, filterables, expressionsBackUp));
			save(context, privateFilterables, expressionsBackUp);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}
		ConfiguredOperationGlobalResult globalResult = new ConfiguredOperationGlobalResult("Delete", results);
		deleteEffectivitiesBeforePhyOpOnInstances(privateFilterables, globalResult);
		printResults("Delete", results);
		ConfigTrace.TraceOut(LOGGER);
		return globalResult;
	}
}
