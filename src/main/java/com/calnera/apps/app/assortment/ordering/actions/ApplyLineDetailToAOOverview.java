/*
 * Runs the apply-line-detail-to-overview update for one assortment order. process passes the order
 * id, the selected row ids and the filter criteria, as set through the setters, into an
 * ApllyLineDetailToAOOverview operation. It hands that operation to an UpdateExecutor and returns
 * a CONTINUE response.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.actions.SuperTableBusinessProcess;
import com.calnera.apps.app.assortment.ordering.data.ApllyLineDetailToAOOverview;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.UpdateExecutor;

/**
 * Apply Line Detail To AO Overview
 * 
 */
public class ApplyLineDetailToAOOverview extends SuperTableBusinessProcess {
    private String filterCriteria = "";
    private String aoId = "";
    /**
     * Stays null until setArrSelectedRowId is called, and is passed to the update as it stands.
     */
    private String[] arrSelectedRowId = null;

    public ApplyLineDetailToAOOverview() {

    }

    public String getFilterCriteria() {
        return filterCriteria;
    }

    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    public String[] getArrSelectedRowId() {
        return arrSelectedRowId;
    }

    public void setArrSelectedRowId(String[] arrSelectedRowId) {
        this.arrSelectedRowId = arrSelectedRowId;
    }

    @Override
    public Response process() {
        ApllyLineDetailToAOOverview ApllyProcess = new ApllyLineDetailToAOOverview(this.aoId, this.arrSelectedRowId, this.filterCriteria);
        UpdateExecutor executor = new UpdateExecutor();
        executor.execute(ApllyProcess);

        // No result is read from the executor, so the response is always CONTINUE once execute
        // returns.
        return new Response(Response.Status.CONTINUE);
    }

    public String getAoId() {
        return aoId;
    }

    public void setAoId(String aoId) {
        this.aoId = aoId;
    }
}
