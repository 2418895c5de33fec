// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvGanttModelUtil), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

public class IlvGanttModelUtil {
    public static boolean hasChildren(IlvGanttModel model, IlvActivity activity) {
        return model.childActivityIterator(activity).hasNext();
    }
}
