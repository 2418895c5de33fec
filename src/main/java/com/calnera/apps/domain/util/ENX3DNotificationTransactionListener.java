/*
 * Collects the notifications registered during one transaction, hands a copy of them to a new
 * ENX3DNotificationExecutor when the transaction commits, and discards them when it aborts.
 */
package com.calnera.apps.domain.util;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.TransactionListener;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENX3DNotificationTransactionListener implements TransactionListener{

	List<ENX3DNotification>  notificationList = new ArrayList<ENX3DNotification>();
    protected static final XLogger _logger = XLoggerFactory.getXLogger(ENX3DNotification.class);
	public ENX3DNotificationTransactionListener(){

	}
	public void addNotification(ENX3DNotification objNotification) {
		notificationList.add(objNotification);
	}
	public void onStart(Context context) {
		
	}

	public void onCommit(Context context) {
		try {
			_logger.trace("Transaction got committed and initiating Executor");
			ENX3DNotificationExecutor executor = new ENX3DNotificationExecutor();
            // A copy is handed over because the list is cleared in finally right after, while the
            // pool thread is still iterating.
            executor.send3DNotifications(context, new ArrayList<ENX3DNotification>(notificationList));
		}catch (Exception e) {
			_logger.trace("Exception while committing the transaction: "+e.getMessage());
		}
		finally {
			notificationList.clear();
			_logger.trace("Transaction got committed and Notifications are published to Executor API");
		}
	}

	/**
	 * Notifications from an aborted transaction are dropped and never sent.
	 */
	public void onAbort(Context context) {
		notificationList.clear();
		_logger.trace("Transaction got aborted and registered 3DNotification objects are cleared on transaction");
	}
}
