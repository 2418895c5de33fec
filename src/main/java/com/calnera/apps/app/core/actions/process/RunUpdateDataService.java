package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.data.RunDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.UpdateDataService;
import com.calnera.apps.app.core.data.UpdateExecutor;

/**
 * it is update data service base class, the getDefaultExecutor returns a
 * <code>com.calnera.apps.app.core.data.UpdateExecutor</code>.
 * Additionally, it provides a single
 * <code>com.calnera.apps.app.core.data.UpdateDataService</code>. Provided
 * by the user, it will execute the <code>DataServiceExecutor</code> against
 * that <code>com.calnera.apps.app.core.data.UpdateDataService</code>.
 * 
 */
public class RunUpdateDataService extends RunDataService<Response> implements BusinessProcessAction {
    private Response.Status responseStatus;
    /**
     * Must be set before execution; it is passed to the executor as is.
     */
    private UpdateDataService updateDataService;

    public Response.Status getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(Response.Status responseStatus) {
        // Leaving this null makes internalExecute answer with Response.SUCCESS.
        this.responseStatus = responseStatus;
    }

    /**
     * Gets the
     * <code>com.calnera.apps.app.core.data.UpdateDataService</code> that is
     * to be executed
     * @return the
     *         <code>com.calnera.apps.app.core.data.UpdateDataService</code>
     *         that is to be executed against the
     *         <code>DataServiceExecutor</code>
     */

    public UpdateDataService getDataService() {
        return updateDataService;
    }

    /**
     * sets the
     * <code>com.calnera.apps.app.core.data.UpdateDataService</code> that
     * is to be executed against the <code>DataServiceExecutor</code>
     * @param dataService the
     *        <code>com.calnera.apps.app.core.data.UpdateDataService</code>
     *        that is to be executed against the
     *        <code>DataServiceExecutor</code>
     */

    public void setDataService(UpdateDataService dataService) {
        this.updateDataService = dataService;
    }
    
    /**
     * get the update executor.
     */
    protected DataServiceExecutor getDefaultExecutor() {
        // A new UpdateExecutor on every call.
        return new UpdateExecutor();
    }
    /**
     * internal execute method, runs the data service.
     */
    protected Response internalExecute(DataServiceExecutor executor) {
        // Runs the one configured data service through the given executor.
        executor.execute(getDataService());
        Response.Status status =  getResponseStatus();
        // A null status returns the shared Response.SUCCESS. Otherwise a new Response with that
        // status is built.
        return status == null ? Response.SUCCESS : new Response(status);
    }
}
