/*
 * Runs a data service by binding this executor to it and calling run directly; this class starts
 * and commits no transaction.
 */
package com.calnera.apps.app.core.data;

import java.io.Serializable;

public class QueryExecutor extends DataServiceExecutor {

	public QueryExecutor() {
		super(false, TransactionMode.SUPPORT);
	}

	public QueryExecutor(DataServiceExecutor parent) {
		super(false, TransactionMode.SUPPORT, parent);
	}

	public void execute(DataService dataService) {
		dataService.setExecutor(this);
		dataService.run();
	}
	
	/**
	 * Returns whatever the service holds in getResult once run has finished.
	 */
	public Serializable executeWithResult(QueryDataService dataService) {
		execute(dataService);
		return dataService.getResult();
	}
}
