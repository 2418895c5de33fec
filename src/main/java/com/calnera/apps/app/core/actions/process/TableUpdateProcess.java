package com.calnera.apps.app.core.actions.process;

import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.TableUpdateDataService;
import com.calnera.apps.app.core.data.UpdateExecutor;

import java.util.List;
import java.util.Map;

/**
 * The <code>TableUpdateProcess</code> is a built in businessprocess that can
 * take a table's data and cycle through all the rows to load the data and
 * execute only a specific dataservice against the table updating column fields
 * like Title, Description, where only specific column fields need to be
 * executed against the table assuming the UI might change over time, and other
 * data might be associated with the object and would become lost because the
 * dataservice only updates with the data and none other.
 * 
 */
public class TableUpdateProcess extends TableBusinessProcess implements BusinessProcessAction {
    private TableUpdateDataService dataService = null;
    private String[] columnKeys = null;
    private DataServiceExecutor executor = null;
    private Response.Status responseStatus;

    public TableUpdateDataService getDataService() {
        return dataService;
    }

    public void setDataService(TableUpdateDataService dataService) {
        this.dataService = dataService;
    }

    public String[] getColumnKeys() {
        return columnKeys;
    }

    public Response.Status getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(Response.Status responseStatus) {
        this.responseStatus = responseStatus;
    }

    public DataServiceExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(DataServiceExecutor executor) {
        this.executor = executor;
    }

    public void setColumnKeys(String[] columnKeys) {
        this.columnKeys = columnKeys;
    }

    @SuppressWarnings("unchecked")
    public Response execute() {
        // An injected executor takes precedence. Otherwise a new UpdateExecutor is used for this
        // call only.
        DataServiceExecutor executor = getExecutor();
        if (executor == null) {
            executor = new UpdateExecutor();
        }
        TableUpdateDataService tds = getDataService();
        List<Map<String, ?>> objectList = getObjectList();
        Map<String, Object> data;
        String[] columnKeys = getColumnKeys();
        // Uses the cached count from TableBusinessProcess, taken on its first call.
        int length = super.getObjectListCount();
        String columnValue;
        for (int i = 0; i < length; i++) {
            data = (Map) objectList.get(i);
            // columnKeys must be set whenever rows exist.
            for (int k = 0; k < columnKeys.length; k++) {
                columnValue = getColumnValue(columnKeys[k], i);
                // Only columns present in the request overwrite the row. Fields not posted keep
                // their existing values, so data not shown in the UI is not lost.
                if (columnValue != null) {
                    data.put(columnKeys[k], columnValue);
                }
            }
        }
        // The whole list, unchanged rows included, goes to the one data service, and it is
        // executed once for all rows.
        tds.setData(objectList);
        executor.execute(tds);

        Response.Status status = getResponseStatus();
        // A null status returns the shared Response.SUCCESS; otherwise a new Response with that
        // status.
        return status == null ? Response.SUCCESS : new Response(status);
    }
}
