// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvTimeUtil), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

import java.util.Date;

public class IlvTimeUtil {
    /** The span from start to end. */
    public static IlvDuration subtract(Date end, Date start) { return new IlvDuration(end.getTime() - start.getTime()); }
}
