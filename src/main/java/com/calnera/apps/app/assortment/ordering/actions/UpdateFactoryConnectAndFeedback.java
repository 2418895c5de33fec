/*
 * Runs the inherited connection update, then refreshes the order's lading port from the newly
 * chosen factory and recomputes its AC date. Any exception, including one from the inherited
 * update, becomes ABORT carrying the exception's message.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.update.UpdateConnection;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;

public class UpdateFactoryConnectAndFeedback extends UpdateConnection {

	public Response execute() {
		try {
			super.execute();
			SurrogateObject supplier = super.getBusinessObject();
			String factoryId = super.getNewValue();
			CurrentAssortmentOrder aboOrder = new CurrentAssortmentOrder(supplier.getObjectId());
			// These feedback calls run after super.execute, whose own Response is not checked.
			aboOrder.feedbackLadingPort(factoryId);
			aboOrder.feedbackACDate();
			return new Response();
		} catch (Exception err) {
			List<Message> errorMessages = new ArrayList<Message>();
			errorMessages.add(new Message(err.getMessage()));
			return new Response(Response.Status.ABORT, errorMessages);
		}
	}
}
