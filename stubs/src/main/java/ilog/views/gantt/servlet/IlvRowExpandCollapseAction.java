// Stand-in for the Gantt chart graphics library (ilog.views.gantt.servlet.IlvRowExpandCollapseAction), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import javax.servlet.ServletException;

/** Expands or collapses the row at the position given as the first parameter. */
public class IlvRowExpandCollapseAction implements IlvServerAction {
    public void actionPerformed(ServerActionEvent event) throws ServletException {
        IlvHierarchyChart chart = event.getChart();
        IlvHierarchyNode node = chart.getVisibleRowAtPosition(event.getIntParameter(0));
        if (node == null) return;
        if (chart.isRowExpanded(node)) chart.collapseRow(node); else chart.expandRow(node);
    }
}
