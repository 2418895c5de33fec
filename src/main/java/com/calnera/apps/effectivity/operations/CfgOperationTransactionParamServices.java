/*
 * Sets and clears one custom-data flag on the context; set and unset must be paired, or the flag
 * stays on the context for whatever runs on it later.
 */
package com.calnera.apps.effectivity.operations;

import matrix.db.Context;

/**
 * Marks on the context that a configured operation runs its physical and logical parts as a
 * split transaction, for the time of the operation.
 */
public class CfgOperationTransactionParamServices {

	public static final String SPLIT_TRANSACTION_PARAM = "CFG_SPLIT_TRANSACTION";

	public static void setSplitTransactionParam(Context context) {
		context.setCustomData(SPLIT_TRANSACTION_PARAM, "true");
	}

	public static void unsetSplitTransactionParam(Context context) {
		context.removeFromCustomData(SPLIT_TRANSACTION_PARAM);
	}
}
