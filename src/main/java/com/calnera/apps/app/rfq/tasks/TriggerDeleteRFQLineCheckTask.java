/*
 * Pre-delete check for an RFQ that returns 1 to block the deletion and 0 to allow it. Inside a
 * transaction it opens the RFQ. If the RFQ is promoted, it reports a localized error and returns
 * 1. Otherwise, under a pushed context and with triggers suspended, DeleteObject removes all
 * quotations and then all line items, the context is popped and the transaction committed. On any
 * exception it pops the context if pushed, logs, aborts an active transaction and returns 1. The
 * finally block closes the RFQ.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.SuspendTriggerExecutor;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RequestForQuote;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.util.MatrixException;

public class TriggerDeleteRFQLineCheckTask implements Task<Integer>
{

	private String rfqId = null;

	public TriggerDeleteRFQLineCheckTask(String rfqId)
	{
		this.rfqId = rfqId;
	}

	public Integer execute()
	{
		Context context = RunningState.getContext();
		Integer result = 0;
		RequestForQuote rfq = null;
		boolean isRfqOpened = false;
		boolean isContextPushed = false;
		try
		{
			ContextUtil.startTransaction(context, true);
			rfq = new RequestForQuote(context, rfqId);
			isRfqOpened = rfq.openObject(context);
			// The finally block still closes the RFQ on this early return.
			if (rfq.isPromoted(context))
			{
				result = 1;
				MqlHelper.mqlError(
					context,
					ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQDeleteErrorMessage"));
				return result;
			}
			else
			{
				SecurityHelper.pushContext(context);
				isContextPushed = true;
				SuspendTriggerExecutor suspendTrigger = new SuspendTriggerExecutor();
				// DeleteObject rethrows any deletion failure as a RuntimeException.
				suspendTrigger.execute(new DeleteObject(rfq, context));
				result = 0;
			}
			// Restores the context pushed above before the commit.
			if (isContextPushed)
			{
				ContextUtil.popContext(context);
			}
			ContextUtil.commitTransaction(context);
		}
		catch (Exception ex)
		{
			if (isContextPushed)
			{
				try
				{
					ContextUtil.popContext(context);
				}
				catch (FrameworkException e)
				{
					e.printStackTrace();
				}
			}
			// Errors containing the check-trigger-blocked text are only logged; all others are
			// also reported back through mqlError.
			if (ex.toString().indexOf("Check trigger blocked event") > -1)
			{
				LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
			}
			else
			{
				LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
				try
				{
					MqlHelper.mqlError(context, ex.getMessage());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			result = 1;
			try
			{
				// The abort runs only if a transaction is still active; a failure while aborting
				// is rethrown wrapped in the core FrameworkException.
				if (RunningState.getContext().isTransactionActive())
					ContextUtil.abortTransaction(RunningState.getContext());
			}
			catch (Exception e)
			{
				throw new com.calnera.apps.app.core.FrameworkException(e);
			}
		}
		finally
		{
			if (rfq != null)
			{
				rfq.closeObject(context, isRfqOpened);
			}
		}
		return result;
	}

	/**
	 * Deletes quotations first, then line items, on the RFQ and context captured at construction.
	 */
	private static final class DeleteObject implements Runnable
	{

		private RequestForQuote rfq = null;
		private Context context = null;

		public DeleteObject(RequestForQuote rfq, Context context)
		{
			this.rfq = rfq;
			this.context = context;
		}

		public void run()
		{

			try
			{
				rfq.deleteAllQuotations(context);
				rfq.deleteAllLineItem(context);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new RuntimeException(e);
			}

		}

	}

}
