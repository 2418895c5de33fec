package com.calnera.apps.app.core.data;

/**
 * How an executor runs its data services with respect to the transaction.
 */
public enum TransactionMode {
	/** Runs in the transaction there is, if any (queries). */
	SUPPORT,
	/** Needs a transaction; joins the active one or starts one (updates). */
	REQUIRE,
	/** Runs in a transaction of its own. */
	REQUIRE_NEW,
	/** Runs outside any transaction. */
	UNSUPPORT
}
