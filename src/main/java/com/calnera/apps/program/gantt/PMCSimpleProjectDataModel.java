/*
 * A Gantt model that holds the session context and the request parameters. createActivity runs
 * createActivities and prints any exception instead of throwing it. createActivities acts only
 * when the request map is non-empty, and then asks the current table view to create dependencies
 * on this model.
 */
package com.calnera.apps.program.gantt;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.model.IlvDefaultGanttModel;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

public class PMCSimpleProjectDataModel extends IlvDefaultGanttModel {
    private Map requestParamMap = new HashMap();

    private Context context = null;

    public PMCSimpleProjectDataModel() {
    }

    public PMCSimpleProjectDataModel(Context context, Map requestMap) {
        this.context = context;
        requestParamMap = requestMap;
    }

    /**
     * Defaults to the WBS view; setGanttTableView swaps in another view before activities are
     * created.
     */
    private GanttViews ganttTableView = new GanttWBSViewImpl();

    public void setGanttTableView(GanttViews ganttTableView) {
        this.ganttTableView = ganttTableView;
    }

    protected GanttViews getGanttTableView() {
        return ganttTableView;
    }

    public void createActivity() {
        try {
            createActivities();
        }
        catch (Exception ex) {
            System.out
                    .println("#### EXCEPTION IN PMCSimpleDataModel createActivity() ####");
            ex.printStackTrace();
        }
    }

    private IlvHierarchyChart chart = null;

    protected void setChart(IlvHierarchyChart chart) {
        this.chart = chart;
    }

    protected void createActivities() throws Exception {
        // A null or empty request map leaves the model untouched.
        if (null != requestParamMap && requestParamMap.size() > 0) {
            String objectId = (String) requestParamMap.get("objectId");
            
            getGanttTableView().createDependencies(this);
        }
    }


}
