package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Update business process, it will do a transaction for the
 * business process and user defined.
 * 
 */
public abstract class UpdateBusinessProcessAction implements BusinessProcessAction {
    /**
     * Error_prefix string for the error.
     */
    private static final String ERROR_PREFIX = "System Error: #5000001: ";

    /**
     * Business Process call, the data service run as transaction.
     * @return the response by this execute process.
     */
    public Response execute() {
        // doAction runs inside an UpdateExecutor data service, so all of its work happens within
        // one executor run. This class does not extend ImpersonateRunner.
        DataServiceExecutor executor = new UpdateExecutor();
        Response response = Response.SUCCESS;
        try {
            InnterUpdateDataService data = new InnterUpdateDataService(this);
            executor.execute(data);
            // Holds what doAction returned. It stays null if the executor never calls execute on
            // the service.
            return data.getResponse();
        } catch (FrameworkException e) {
            List lst = new ArrayList();
            // Strips the framework error prefix; the prefix has no regex special characters, so
            // replaceAll matches it literally.
            String msg = e.getMessage().replaceAll(ERROR_PREFIX, "");
            lst.add(new Message(msg));
            // Failures from either the executor or doAction become an ABORT response carrying one
            // message.
            return new Response(Response.Status.ABORT, lst);
        }
    }

    /**
     * business process method, implement by sub class.
     * @return the response class with healthy execution.
     */
    public abstract Response doAction();

    /**
     * Data Service class, wrap the business process call for the transaction.
     */
    private class InnterUpdateDataService extends BaseUpdateDataService {
        /**
         * business process inside this data service.
         */
        private UpdateBusinessProcessAction busPro;
        /**
         * the response for the service.
         */
        private Response response = null;

        /**
         * constructor for this data service.
         * @param p the business process for the service.
         */
        public InnterUpdateDataService(UpdateBusinessProcessAction p) {
            this.busPro = p;
        }

        /**
         * execute method for the call.
         */
        public void execute() {
            // The result is kept so execute can read it after the executor returns.
            response = busPro.doAction();
        }

        /**
         * get the response after the execution.
         * @return the response of this execution.
         */
        public Response getResponse() {
            return response;
        }
    }
}
