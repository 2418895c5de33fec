/*
 * Configured Delete: execute gives executeWithOperand the label Delete, the instance list, the
 * configured-delete command names for change and evolution work-under, and a callback that runs
 * CfgOperationMicroManager.cutOperation for an operand and a backup map.
 */
package com.calnera.apps.effectivity.operations;

import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationGlobalResult;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import matrix.db.Context;

/**
 * Removes the work-under operand (Change Action or Authoring Context) from the effectivities of a
 * list of instances. Instances that the cut would leave without a valid effectivity, or whose
 * parent reference has no model attached, need a physical delete instead.
 */
public class DeleteImplementer extends AbstractCfgOperationImplementer {

	private final IConfigNavListOfFilterables filterables;

	public DeleteImplementer(Context ctx, IConfigNavListOfFilterables filterables) {
		super(ctx);
		this.filterables = filterables;
	}

	@Override
	public ConfiguredOperationGlobalResult execute() throws Exception {
		return executeWithOperand("Delete", filterables, CommandName.WORK_UNDER_CHANGE_CONFIGURED_DELETE, CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_DELETE,
				(operand, backUp) -> CfgOperationMicroManager.cutOperation(context, operand, filterables, backUp));
	}
}
