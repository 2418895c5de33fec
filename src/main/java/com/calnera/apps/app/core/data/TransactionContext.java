package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Transaction context that the <code>DataService</code>s can use to manage their transaction
 * context.
 * 
 */
public class TransactionContext {
	/**
	 * Every method here works on whatever context RunningState currently holds, so between
	 * createAnonymousTransactionContext and cleanUp they act on the anonymous context.
	 */
	public Context getContext() {
		return RunningState.getContext();
	}

	/**
	 * MatrixException is rethrown as the unchecked FrameworkException, as everywhere in this
	 * class.
	 */
	public boolean isTransactionActive() {
		try {
			return getContext().isTransactionActive();
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}


	public boolean isWriteTransactionActive() {
		try {
			// transaction type 2 is a write transaction
			return getContext().isTransactionActive()
					&& getContext().getTransactionType() == 2;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Starts a new transaction.
	 * 
	 * @param allowWrite 
	 *        accepts boolean value specifying if the transaction should
	 *        be a write transaction (true) or read transaction (false)
	 *        
	 * If a write transaction is requested while a read transaction is in
	 * progress, the read transaction is committed first. If any other
	 * transaction is already in progress, it is left as it is.
	 */
	public void startTransaction(boolean allowWrite) {
		try {
			// transaction type 1 is a read transaction
			if (allowWrite && isTransactionActive()
					&& getContext().getTransactionType() == 1) {
				// Committing the read transaction lets the check below start a write one.
				commitTransaction();
			}

			// An active transaction is joined rather than nested, so a second start call in the
			// same transaction does nothing.
			if (!isTransactionActive()) {
				ContextUtil.startTransaction(getContext(), allowWrite);
			}
		} catch (com.calnera.apps.domain.util.FrameworkException e) {
			throw new FrameworkException(e);
		}catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}

	public void abortTransaction() {
		ContextUtil.abortTransaction(getContext());
	}

	public void commitTransaction() {
		try {
			ContextUtil.commitTransaction(getContext());
		} catch (com.calnera.apps.domain.util.FrameworkException e) {
			throw new FrameworkException(e);
		}
	}
	
	public void createAnonymousTransactionContext() {
		try {
			// The new context uses the configured server host and the current user's credentials.
			final Context context = new Context(PropertyUtil.getProperty("ematrix.server.host"));
			context.setUser(RunningState.getContext().getUser());
			context.setPassword(RunningState.getContext().getPassword());
			if(!context.isConnected()) {
				context.connect();
			}
			// From here on getContext returns this context until cleanUp ends it.
			RunningState.begin(context);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}
	
	public void cleanUp() {
		try {
			if(RunningState.hasBegunOtherAnonymousState()) {
				// The context is taken before end(), which stops RunningState from returning it,
				// so it can still be disconnected.
				final Context lastContext = RunningState.getLastAnonymousState();
				RunningState.end();
				lastContext.disconnect();
			}
			
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}

}
