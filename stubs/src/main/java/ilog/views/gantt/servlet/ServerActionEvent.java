// Stand-in for the Gantt chart graphics library (ilog.views.gantt.servlet.ServerActionEvent), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvHierarchyChart;

/** A server action asked for by the page: its name, the chart and the action parameters. */
public class ServerActionEvent extends java.util.EventObject {
    private final String actionName;
    private final IlvHierarchyChart chart;
    private final String[] parameters;

    public ServerActionEvent(Object source, String actionName, IlvHierarchyChart chart, String[] parameters) {
        super(source);
        this.actionName = actionName;
        this.chart = chart;
        this.parameters = parameters == null ? new String[0] : parameters;
    }

    public String getActionName() { return actionName; }
    public IlvHierarchyChart getChart() { return chart; }
    public String getStringParameter(int index) { return parameters[index]; }
    public int getIntParameter(int index) { return Integer.parseInt(parameters[index].trim()); }
}
