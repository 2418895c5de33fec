/*
 * Super-user operation that runs bulk material markup generation inside a transaction started by
 * this operation. The potential-markup flag decides which generator method runs. The flag must be
 * set through the setter before doAction is called. The transaction is committed on success and
 * aborted on a FrameworkException.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.bmm.util.BMMMarkupGenerator;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

/**
 * Bulk Material Markup Generation
 *  
 */
public class GenerateSuperBMMMarkup extends AbstractSuperUserOperation {

	private BMMMarkupGenerator generator = null;
	/**
	 * Defaults to false, so markupCheckin(false) runs unless the setter was called first.
	 */
	private boolean isGeneratePotentialMarkup;

	/**
	 * 
	 * @param generator
	 *            BMMMarkupGernator object to be passed for markup checkin
	 */
	public GenerateSuperBMMMarkup(BMMMarkupGenerator generator) {
		this.generator = generator;
	}

	/**
	 * 
	 * @throws FrameworkException
	 *             Bulk Material Markup Generation should be done as Super User
	 *             with transaction <code>true</code>
	 */
	public Object doAction() {
		try {
			// The true argument starts the transaction in the mode the method comment asks for.
			ContextUtil.startTransaction(RunningState.getContext(), true);

			if (isGeneratePotentialMarkup()) {
				generator.markupCheckinWithPotentialChanges();
			} else
				generator.markupCheckin(false);

			ContextUtil.commitTransaction(RunningState.getContext());
		}
		catch (FrameworkException fe) {
			// The transaction is aborted before the wrapped exception is rethrown, so no partial
			// markup is committed.
			ContextUtil.abortTransaction(RunningState.getContext());
			
			throw new com.calnera.apps.app.core.FrameworkException(fe);
		}
		
		// The operation returns no result, only side effects.
		return null;
	}

	public boolean isGeneratePotentialMarkup() {
		return isGeneratePotentialMarkup;
	}

	public void setGeneratePotentialMarkup(boolean isGeneratePotentialMarkup) {
		this.isGeneratePotentialMarkup = isGeneratePotentialMarkup;
	}
}
