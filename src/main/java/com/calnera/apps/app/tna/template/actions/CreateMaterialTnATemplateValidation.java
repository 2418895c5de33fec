/*
 * Aborts template creation when neither include flag is present in the request, returning error
 * E0163 with the template label and the two field labels as parameters.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.text.Message;

import java.util.Arrays;

public class CreateMaterialTnATemplateValidation extends AbstractTnATemplateValidation {
  private static final String COLUMN_INCLUDE_GREIGE_COMMIT = "IncludeGreigeCommit";
  private static final String COLUMN_INCLUDE_COLOR_COMMIT = "IncludeColorCommit";

  public Response validate() {
    String includeGreigeCommit = (String)getRequestMap().get(COLUMN_INCLUDE_GREIGE_COMMIT);
    String includeColorCommit = (String)getRequestMap().get(COLUMN_INCLUDE_COLOR_COMMIT);

    // A flag that is present with the value "false" still passes; only the absence of both fields
    // aborts.
    if (includeGreigeCommit == null && includeColorCommit == null) {
      // The abort response carries a list holding a single message.
      return new Response(Response.Status.ABORT, Arrays.asList(createValidationMessage()));
    } 

    // An empty Response lets the create action go on.
    return new Response();
  }

  private Message createValidationMessage() {
    Message message = new Message("E0163", Message.MessageType.ERROR);
    Message tna = new Message("emxSourcingAccelerator.TnA.TnATemplate");
    Message greigeCommit = new Message("emxSourcingAccelerator.TnA.Error.FieldIncludeGreigeCommit");
    Message colorCommit = new Message("emxSourcingAccelerator.TnA.Error.FiledIncludeColorCommit");

    message.setParameter(0, tna.toString());
    message.setParameter(1, greigeCommit.toString());
    message.setParameter(2, colorCommit.toString());

    return message;
  }
}
