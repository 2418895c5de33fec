package com.calnera.apps.app.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines multiple data services.
 *
 */
public class MultipleDataService implements DataService {

    /**
     * Keeps insertion order and allows duplicates.
     */
    private List<DataService> lstDS = null;

    private DataServiceExecutor executor = null;

    public MultipleDataService() {
        lstDS = new ArrayList<DataService>();
    }

    /**
     * Add multiple data services to the list.
     *
     * @param services DataService to be added.
     */
    public void addDataService( DataService... services ) {
        // A null array throws NullPointerException; null elements are stored and fail only when
        // run.
        for (DataService MQLDataService : services) {
            lstDS.add( MQLDataService );
        }
    }

    /**
     * Get the data service.
     * @param index of the index specified.
     * @return the data service at the given index
     */
    public DataService get(int index) {
        return lstDS.get(index);
    }

    /**
     * Run all the data services in the order they were added.
     */
    @Override
    public void run() {
        // Runs one after another; an exception stops the remaining services.
        for (DataService dataService : lstDS) {
           dataService.run();
        }
    }

    @Override
    public void setExecutor(DataServiceExecutor executor) {
        // Stored only; the contained services do not receive this executor.
        this.executor = executor;
    }

    @Override
    public DataServiceExecutor getExecutor() {
        return executor;
    }
}
