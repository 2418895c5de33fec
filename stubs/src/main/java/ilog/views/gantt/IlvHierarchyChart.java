// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvHierarchyChart), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

import ilog.views.gantt.graphic.IlvDefaultActivityRendererFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.swing.IlvJTable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A chart of a Gantt model: the table part (rows of activities, expandable) and the sheet part.
 * Nothing is drawn by this stand-in.
 */
public class IlvHierarchyChart {
    private IlvGanttModel ganttModel;
    private final IlvJTable table = new IlvJTable();
    private final IlvGanttSheet ganttSheet = new IlvGanttSheet(this);
    private final IlvTimeScale timeScale = new IlvTimeScale();
    private final Set<IlvHierarchyNode> expanded = new HashSet<IlvHierarchyNode>();
    private IlvDefaultActivityRendererFactory activityRendererFactory;
    private int verticalScrollBarPolicy;
    private int rowHeight;

    public IlvGanttModel getGanttModel() { return ganttModel; }
    public void setGanttModel(IlvGanttModel model) { this.ganttModel = model; }
    public IlvJTable getTable() { return table; }
    public IlvGanttSheet getGanttSheet() { return ganttSheet; }
    public IlvTimeScale getTimeScale() { return timeScale; }
    public void setVerticalScrollBarPolicy(int policy) { this.verticalScrollBarPolicy = policy; }
    public void setRowHeight(int height) { this.rowHeight = height; }
    public IlvDefaultActivityRendererFactory getActivityRendererFactory() { return activityRendererFactory; }
    public void setActivityRendererFactory(IlvDefaultActivityRendererFactory factory) { this.activityRendererFactory = factory; }

    public void expandRow(IlvHierarchyNode node) { expanded.add(node); }
    public void collapseRow(IlvHierarchyNode node) { expanded.remove(node); }
    public boolean isRowExpanded(IlvHierarchyNode node) { return expanded.contains(node); }

    public void expandAllRows() {
        if (ganttModel == null || ganttModel.getRootActivity() == null) return;
        List<IlvActivity> todo = new ArrayList<IlvActivity>();
        todo.add(ganttModel.getRootActivity());
        while (!todo.isEmpty()) {
            IlvActivity a = todo.remove(0);
            expandRow(a);
            for (Iterator it = ganttModel.childActivityIterator(a); it.hasNext();) todo.add((IlvActivity) it.next());
        }
    }

    /** The row shown at the position (the root first, then the children of expanded rows), or null. */
    public IlvHierarchyNode getVisibleRowAtPosition(int position) {
        List<IlvActivity> rows = new ArrayList<IlvActivity>();
        if (ganttModel != null && ganttModel.getRootActivity() != null) addVisible(ganttModel.getRootActivity(), rows);
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    private void addVisible(IlvActivity a, List<IlvActivity> rows) {
        rows.add(a);
        if (!isRowExpanded(a)) return;
        for (Iterator it = ganttModel.childActivityIterator(a); it.hasNext();) addVisible((IlvActivity) it.next(), rows);
    }
}
