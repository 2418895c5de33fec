/*
 * Runs a data service in a transaction of its own; when a write transaction is already active, an
 * anonymous transaction context is opened first.
 */
package com.calnera.apps.app.core.data;

public class RequireNewExecutor extends DataServiceExecutor {

	public RequireNewExecutor() {
		super(true, TransactionMode.REQUIRE_NEW);
	}

	public RequireNewExecutor(DataServiceExecutor parent) {
		super(true, TransactionMode.REQUIRE_NEW, parent);
	}

	public void execute(DataService dataService) {
		dataService.setExecutor(this);
		boolean hasActiveTransaction = getTransactionContext().isWriteTransactionActive();
		
		boolean committed = false;
		try {
			if (hasActiveTransaction) {
				getTransactionContext().createAnonymousTransactionContext();
			}

			startTransaction();
			dataService.run();
			committed = true;
			commitTransaction();

		} finally {
			// If run throws, committed stays false, so the transaction is aborted before the
			// exception propagates.
			if (!committed) {
				abortTransaction();
			}
			// cleanUp runs only when an anonymous context was created for an outer write
			// transaction.
			if (hasActiveTransaction) {
				cleanUp();
			}
		}
	}

}
