package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.data.RunDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.UpdateDataService;
import com.calnera.apps.app.core.data.UpdateExecutor;

import java.util.Map;

/**
 * it is update data service base class, the getDefaultExecutor returns a
 * <code>com.calnera.apps.app.core.data.UpdateExecutor</code>. It also
 * provides a method, that it can provide a BusinessObject and a foldername
 * which will conditionally run the correct <code>DataService</code> and use'
 * the <code>SurrogateObject</code> based on the folder name returned for a
 * <code>SurrogateObject</code> key in the proper execution order.
 * 
 */
public class RunConditionalUpdateDataService extends RunDataService<Response> implements BusinessProcessAction {
    /**
     * Business object for this.
     */
    private SurrogateObject businessObject = null;
    /**
     * the criteria key for the update data service.
     */
    private String criteriaKey = null;
    /**
     * Map of data services for the update.
     */
    private Map<String, UpdateDataService> dataServices = null;
    /**
     * The respone status for the update.
     */
    private Response.Status responseStatus;

    /**
     * Returns the <code>SurrogateObject</code> to extract the criteria key
     * from to determine which <code>DataService</code> to execute, Needs
     * to be set
     */
    public SurrogateObject getBusinessObject() {
        return businessObject;
    }

    /**
     * Sets the <code>SurrogateObject</code> to extract the criteria key from
     * to determine which <code>DataService</code> to execute
     * @param businessObject Sets the <code>SurrogateObject</code> to extract
     *        the criteria key from
     */
    public void setBusinessObject(SurrogateObject businessObject) {
        // The criteria value is read from this object when the service runs. Leaving it null means
        // no data service runs at all.
        this.businessObject = businessObject;
    }

    /**
     * Gets the key to look in the <code>SurrogateObject</code> to extract
     * the criteria from
     * @return key to look in the <code>SurrogateObject</code> to extract
     *        the criteria from
     */
    public String getCriteriaKey() {
        return criteriaKey;
    }

    /**
     * Sets the key to look in the <code>SurrogateObject</code> to extract
     * the criteria from
     * @param criteriaKey Criteria folder to use from the
     *        <code>SurrogateObject</code> to determine which
     *        <code>DataService</code> to execute
     */
    public void setCriteriaKey(String criteriaKey) {
        // The key passed to businessObject.getData. The value stored under it picks the data
        // service.
        this.criteriaKey = criteriaKey;
    }

    /**
     * Gets the Map of <code>DataService</code>s that are going to be
     * executed.
     * @return Gets the Map of <code>DataService</code>s that are going to
     *         be executed.
     */
    public Map<String, UpdateDataService> getDataServices() {
        return dataServices;
    }

    /**
     * Sets the Map of <code>DataService</code>s that are going to be
     * executed based on the criteria's value that is returned from the
     * <code>SurrogateObject</code> based on the criteria.
     * @param dataServices Map of <code>DataService</code>s that are going to be
     *        executed based on the criteria's value that is returned from
     *        the <code>SurrogateObject</code> based on the criteria.
     */
    public void setDataServices(Map<String, UpdateDataService> dataServices) {
        // Keys must equal the values getData can return for criteriaKey. Must be set before
        // running with a business object.
        this.dataServices = dataServices;
    }

    /**
     * Gets the Desired status returned from this action
     * @return Desired status returned from this action
     */
    public Response.Status getResponseStatus() {
        return responseStatus;
    }

    /**
     * sets the Desired status returned from this action
     * @param responseStatus Desired status returned from this action
     */
    public void setResponseStatus(Response.Status responseStatus) {
        // Leaving this null makes internalExecute answer with Response.SUCCESS.
        this.responseStatus = responseStatus;
    }

    /**
     * get the update executor.
     */
    protected DataServiceExecutor getDefaultExecutor() {
        // A new UpdateExecutor on every call.
        return new UpdateExecutor();
    }

    /**
     * internal execute method, use the critia key for execution.
     */
    protected Response internalExecute(DataServiceExecutor executor) {
        // Without a business object nothing is executed, yet the configured status, or SUCCESS, is
        // still returned.
        if (this.businessObject != null) {
            // Exactly one data service runs, chosen by the criteria value. For example, if
            // getData(criteriaKey) returns "A", then dataServices.get("A") is executed.
            String key = this.businessObject.getData(this.criteriaKey);
            UpdateDataService dataService = dataServices.get(key);
            executor.execute(dataService);
        }
        Response.Status status = getResponseStatus();
        // A null status returns the shared Response.SUCCESS. Otherwise a new Response carrying
        // only that status is built.
        return status == null ? Response.SUCCESS : new Response(status);
    }
}
