package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Super User Update Business Process Update (User The System User for execute)
 * this class also extends the Super user call, in order to run the data service
 * by super user. and it uses separating data service for run the transaction.
 * 
 */
public abstract class AbstractSuperUserUpdateBusinessProcessAction extends AbstractSuperUserBusinessProcessAction {
    /**
     * Error_prefix string for the error.
     */
    private static final String ERROR_PREFIX = "System Error: #5000001: ";

    /**
     * Business Process call, the data service run as transaction.
     * @return the response by this execute process.
     */
    protected Response internalExecute() {
        // Replaces the parent's internalExecute, so doAction runs inside an UpdateExecutor data
        // service rather than being called directly. The parent's exception handling is therefore
        // repeated below.
        DataServiceExecutor executor = new UpdateExecutor();
        Response response = Response.SUCCESS;
        try {
            InnterUpdateDataService service = new InnterUpdateDataService(this);
            executor.execute(service);
            // Holds what doAction returned. It stays null if the executor never calls execute on
            // the service.
            return service.getResponse();
        } catch (FrameworkException e) {
            List lst = new ArrayList();
            // Covers a FrameworkException thrown by the executor as well as one thrown by
            // doAction. Both become an ABORT response with the prefix removed.
            String msg = e.getMessage().replaceAll(ERROR_PREFIX, "");
            lst.add(new Message(msg));
            return new Response(Response.Status.ABORT, lst);
        }
    }

    /**
     * Data Service Class, it will wrapper the business process call for the
     * transaction.
     */
    private class InnterUpdateDataService extends BaseUpdateDataService {
        /**
         * business process.
         */
        private AbstractSuperUserUpdateBusinessProcessAction busPro;
        /**
         * the response fro the data service.
         */
        private Response response = null;

        /**
         * constructor for data service class.
         * @param busPro business process for the data service.
         */
        public InnterUpdateDataService(AbstractSuperUserUpdateBusinessProcessAction busPro) {
            this.busPro = busPro;
        }

        /**
         * business process method.
         */
        public void execute() {
            // The result is kept on the service so internalExecute can read it after the executor
            // returns.
            response = busPro.doAction();
        }

        /**
         * get the response after the execution.
         * @return response for the business process.
         */
        public Response getResponse() {
            return response;
        }
    }
}
