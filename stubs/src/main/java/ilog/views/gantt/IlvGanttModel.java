// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvGanttModel), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

import java.util.Iterator;

public interface IlvGanttModel {
    IlvActivity getRootActivity();
    void setRootActivity(IlvActivity activity);
    Iterator childActivityIterator(IlvActivity parent);
    void addActivity(IlvActivity activity, IlvActivity parent);
    void addConstraint(IlvConstraint constraint);
    int getChildActivityCount(IlvActivity parent);
    void addActivityListener(ilog.views.gantt.event.ActivityListener listener);
}
