// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvGanttChart), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

import java.util.ArrayList;
import java.util.List;

/** A hierarchy chart whose rows can be selected. */
public class IlvGanttChart extends IlvHierarchyChart {
    private final List<IlvActivity> selected = new ArrayList<IlvActivity>();

    public IlvGanttChart() { }

    public IlvActivity[] getSelectedActivities() { return selected.toArray(new IlvActivity[0]); }
    public void selectActivity(IlvActivity activity, boolean select) {
        if (select) { if (!selected.contains(activity)) selected.add(activity); } else selected.remove(activity);
    }
}
