/*
 * Runs vendor capacity plan creation for one object inside a transaction with super user rights.
 * doAction performs the creation and stores its size check in the result field, and
 * internalExecute reads that field afterwards to commit or abort. A failed size check aborts with
 * error E0073, and a FrameworkException aborts with its message.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;
import com.calnera.apps.app.core.data.TransactionContext;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.capacity.data.CreateVendorCapacityPlan;

import java.util.ArrayList;
import java.util.List;

public class AgentStateReviewPromoteAction extends AbstractSuperUserBusinessProcessAction {
	private String objectId = null;
	/**
	 * Set by doAction and read by internalExecute, so doAction must run first in each call.
	 */
	private boolean result = true;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Response doAction() {
		CreateVendorCapacityPlan req = new CreateVendorCapacityPlan(objectId);

		UpdateExecutor ue = new UpdateExecutor();
		ue.execute(req);
		
		// getSizeOK decides whether internalExecute commits or aborts.
		result = req.getSizeOK();
		
		return Response.SUCCESS;
	}
	
	
	@Override
	protected Response internalExecute() {
		TransactionContext tc = new TransactionContext();
		Response response = Response.SUCCESS;
		try {
			// The update runs inside this transaction, so an abort below rolls it back.
			tc.startTransaction(true);
			response = this.doAction();
			if (!result) {
				// E0073 gets three parameters in order: module name, created text, module name
				// again.
				Message info = new Message("E0073", Message.MessageType.ERROR);

				List<Message> messageParams = new ArrayList<Message>();

				messageParams.add(new Message("emxSourcingAccelerator.Module.VendorCapacityPlan"));
				messageParams.add(new Message("emxSourcingAccelerator.ErrorMessage.E0073.Created"));
				messageParams.add(new Message("emxSourcingAccelerator.Module.VendorCapacityPlan"));

				info.setParameters((List) messageParams);

				List<Message> messages = new ArrayList();
				messages.add(info);
				tc.abortTransaction();
					
				// This local result is a Response and hides the boolean field inside this block.
				Response result = new Response(Response.Status.ABORT, messages);
				return result;
			}
			tc.commitTransaction();
		} catch (FrameworkException e) {
			// Aborts only if the transaction is still open, since the failure may come before or
			// after it starts.
			if (tc.isTransactionActive())
				tc.abortTransaction();
			List<Message> messages = new ArrayList();
			// The fixed system error prefix is removed so the user sees only the remaining text.
			String errMsg = e.getMessage().replaceAll("System Error: #5000001: ", "");
			messages.add(new Message(errMsg));
			Response result = new Response(Response.Status.ABORT, messages);
			return result;
		}
		return response;
	}

}
