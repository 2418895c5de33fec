// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvActivity), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

import java.util.Date;

public interface IlvActivity extends IlvHierarchyNode {
    String getID();
    String getName();
    Date getStartTime();
    Date getEndTime();
}
