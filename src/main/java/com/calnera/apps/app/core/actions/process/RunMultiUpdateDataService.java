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
 * Additionally, it provides an array of
 * <code>com.calnera.apps.app.core.data.UpdateDataServices</code>. Provided
 * by the user, it will execute the <code>DataServiceExecutor</code>
 * against the<code>com.calnera.apps.app.core.data.UpdateDataService</code>
 * in the array.
 * 
 */
public class RunMultiUpdateDataService extends RunDataService<Response> implements BusinessProcessAction {
    /**
     * Null means internalExecute returns Response.SUCCESS.
     */
    private Response.Status responseStatus;
    /**
     * Services are executed in array order.
     */
    private UpdateDataService[] updateDataServices;

    public Response.Status getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(Response.Status responseStatus) {
        this.responseStatus = responseStatus;
    }
    
    /**
     * Gets the array of
     * <code>com.calnera.apps.app.core.data.DataService</code>s that are to
     * be executed
     * @return Gets the array of
     *         <code>com.calnera.apps.app.core.data.UpdateDataService</code>s
     *         that are to be executed against the
     *         <code>DataServiceExecutor</code>
     */

    public UpdateDataService[] getDataServices() {
        return updateDataServices;
    }

    /**
     * sets the array of
     * <code>com.calnera.apps.app.core.data.UpdateDataService</code>s that
     * are to be executed against the <code>DataServiceExecutor</code>
     * @param dataServices array of
     *        <code>com.calnera.apps.app.core.data.UpdateDataService</code>s
     *        that are to be executed against the
     *        <code>DataServiceExecutor</code>
     */

    public void setDataServices(UpdateDataService[] dataServices) {
        this.updateDataServices = dataServices;
    }
    
    /**
     * get the update executor.
     */
    protected DataServiceExecutor getDefaultExecutor() {
        // A new UpdateExecutor on every call.
        return new UpdateExecutor();
    }
    /**
     * internal execute method, runs every data service in the array.
     */
    protected Response internalExecute(DataServiceExecutor executor) {
        UpdateDataService[] dataServices = getDataServices();
        if (dataServices != null) {
            // All services run one after another through the same executor. A null array runs
            // none. If one execute call throws, the services after it are not run, since nothing
            // here catches.
            for (UpdateDataService dataService : dataServices) {
                 executor.execute(dataService);
            }
        }
        Response.Status status = getResponseStatus();
        // A null status returns the shared Response.SUCCESS; otherwise a new Response with that
        // status.
        return status == null ? Response.SUCCESS : new Response(status);
    }
}
