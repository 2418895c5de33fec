package com.calnera.apps.app.core.data;

public class UpdateExecutor extends DataServiceExecutor {

	/**
	 * Constructor that can be invoked when a decendent of <code>DataServiceExecutor</code> wish
	 * to indicate that the update executor type is required
	 */
	public UpdateExecutor(){
		super(true, TransactionMode.REQUIRE);
	}

	/**
	 * Constructor that should be called to create update executor, passing in the transaction 
	 * context of previous executor.
	 * 
	 * @param executor - parent executor
	 */
	public UpdateExecutor(final DataServiceExecutor executor){
		super(true, TransactionMode.REQUIRE, executor);
	}
	
	
	/**
	 * When transaction mode is set to REQUIRE, run the service in the active
	 * write transaction. If there is none, start a transaction, run the
	 * service and commit it.
	 *
	 * @param ds
	 */
	public void execute(final DataService ds) {

		ds.setExecutor(this);		
		// An active write transaction is joined; whoever started it commits or aborts it.
		if (getTransactionContext().isWriteTransactionActive()) {
			ds.run();
		} else {
			boolean isCommitCalled = false;
			try {
				startTransaction();
				ds.run();
				isCommitCalled = true; // set this before the commit incase if it throws exception
				commitTransaction();
			} finally {
				// The flag is still false only if startTransaction or run threw; the abort runs
				// and the exception still propagates.
				if (isCommitCalled == false) {
					abortTransaction();
				}
			}
		}

	}

}
