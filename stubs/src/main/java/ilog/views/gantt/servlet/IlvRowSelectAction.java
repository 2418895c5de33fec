// Stand-in for the Gantt chart graphics library (ilog.views.gantt.servlet.IlvRowSelectAction), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import javax.servlet.ServletException;

/** Selects the row at the position given as the first parameter. */
public class IlvRowSelectAction implements IlvServerAction {
    public void actionPerformed(ServerActionEvent event) throws ServletException {
        IlvHierarchyChart chart = event.getChart();
        IlvHierarchyNode node = chart.getVisibleRowAtPosition(event.getIntParameter(0));
        if (chart instanceof IlvGanttChart && node instanceof IlvActivity) {
            ((IlvGanttChart) chart).selectActivity((IlvActivity) node, true);
        }
    }
}
