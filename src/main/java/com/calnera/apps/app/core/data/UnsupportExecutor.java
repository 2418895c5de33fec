package com.calnera.apps.app.core.data;

public class UnsupportExecutor extends DataServiceExecutor {

	public UnsupportExecutor() {
		super(true, TransactionMode.UNSUPPORT);
	}
	
	public UnsupportExecutor(final DataServiceExecutor copy) {
		super(true, TransactionMode.UNSUPPORT, copy);
	}


	/**
	 * Execute a data service on a separate anonymous context, cleaning that context up after the call.
	 * 
	 * @param ds
	 */
	public void execute(final DataService ds) {

		ds.setExecutor(this);
		try {
			// cleanUp is in finally, so it runs even when creating the context or running the
			// service throws.
			getTransactionContext().createAnonymousTransactionContext();
			ds.run();
		} finally {
			cleanUp();
		}

	}
}
