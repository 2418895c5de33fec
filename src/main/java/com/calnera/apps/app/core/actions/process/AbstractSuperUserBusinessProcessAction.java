package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * AbstractSuperUserBusinessProcessAction class is an abstract of the business
 * process action of the UD program jsp action execution. Sub class must
 * implement the doAction method, the method is called by the execute method. In
 * this class, it will set the super user by the context.
 * 
 */
public abstract class AbstractSuperUserBusinessProcessAction extends ImpersonateRunner<Response> implements BusinessProcessAction {
    /**
     * the business object of the action.
     */
    protected SurrogateObject object;

    /**
     * process the doAction method, it returns the class response, and set the
     * super user by context.
     * @return the response class.
     */
    protected Response internalExecute() {
        // Overwritten by doAction's result whenever doAction returns normally.
        Response response = Response.SUCCESS;
        try {
            response = doAction();

        } catch (FrameworkException e) {
            List lst = new ArrayList();
            // Strips the framework error prefix so the user sees only the text after it.
            // replaceAll reads the prefix as a regex, but it holds no special characters, so it
            // matches literally.
            String msg = e.getMessage().replaceAll("System Error: #5000001: ", "");
            lst.add(new Message(msg));
            // Only FrameworkException is turned into an ABORT response with one message. Any other
            // exception from doAction propagates to the caller.
            return new Response(Response.Status.ABORT, lst);
        }

        return response;
    }

    /**
     * business process method, implement by sub class.
     * @return the response class filled with execution successful data.
     */
    public abstract Response doAction();

    /**
     * set the business object to this.
     */
    public void setBusinessObject(SurrogateObject object) {
        this.object = object;
    }

    /**
     * get the business object.
     */
    public SurrogateObject getBusinessObject() {
        return this.object;
    }
}
