/*
 * Runs the base object update but turns any exception it throws into an ABORT response carrying
 * the exception message as its only message, so callers get a status instead of an exception.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.update.UpdateObjectValue;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;

public class UpdateAOAllocationQtyValue extends UpdateObjectValue {

    public Response execute() {
        Response response = null;
        try {
            response = super.execute();
        } catch(Exception e) {

           String messageString = e.getMessage();
            List<Message> messages = new ArrayList<Message>();

            messages.add(new Message(messageString));

            response = new Response(Response.Status.ABORT, messages);
        }

        return response;
    }
}
