/*
 * Configured Add: execute gives executeWithOperand the label Add, the instance list, the
 * configured-add command names for change and evolution work-under, and a callback that runs
 * CfgOperationMicroManager.addOperation for an operand and a backup map.
 */
package com.calnera.apps.effectivity.operations;

import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationGlobalResult;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import matrix.db.Context;

/**
 * Adds the work-under operand (Change Action or Authoring Context) to the effectivities of a list
 * of instances. Instances whose parent reference has no model attached, or that the engine
 * cannot configure, need a physical operation instead.
 */
public class AddImplementer extends AbstractCfgOperationImplementer {

	private final IConfigNavListOfFilterables filterables;

	public AddImplementer(Context ctx, IConfigNavListOfFilterables filterables) {
		super(ctx);
		this.filterables = filterables;
	}

	@Override
	public ConfiguredOperationGlobalResult execute() throws Exception {
		// The callback reads the filterables field and the inherited context when it is invoked.
		return executeWithOperand("Add", filterables, CommandName.WORK_UNDER_CHANGE_CONFIGURED_ADD, CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_ADD,
				(operand, backUp) -> CfgOperationMicroManager.addOperation(context, operand, filterables, backUp));
	}
}
