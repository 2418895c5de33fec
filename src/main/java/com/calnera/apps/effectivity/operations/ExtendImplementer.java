/*
 * Configured Extend: execute gives executeWithOperand the label Extend, the instance list, the
 * configured-extend command names for change and evolution work-under, and a callback that runs
 * CfgOperationMicroManager.extendOperation with the extend type fixed at construction.
 */
package com.calnera.apps.effectivity.operations;

import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.calnera.apps.interfaces.IConfiguredOperationsServices.CfgExtendType;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationGlobalResult;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import matrix.db.Context;

/**
 * Extends the effectivities of a list of instances with the work-under operand, as an extension
 * or as a baseline (the extend type).
 */
public class ExtendImplementer extends AbstractCfgOperationImplementer {

	private final IConfigNavListOfFilterables filterables;

	private final CfgExtendType extendType;

	public ExtendImplementer(Context ctx, IConfigNavListOfFilterables filterables, CfgExtendType extendType) {
		super(ctx);
		this.filterables = filterables;
		this.extendType = extendType;
	}

	@Override
	public ConfiguredOperationGlobalResult execute() throws Exception {
		// extendType is passed to every call unchanged, so one implementer always extends in a
		// single mode.
		return executeWithOperand("Extend", filterables, CommandName.WORK_UNDER_CHANGE_CONFIGURED_EXTEND, CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_EXTEND,
				(operand, backUp) -> CfgOperationMicroManager.extendOperation(context, operand, extendType, filterables, backUp));
	}
}
