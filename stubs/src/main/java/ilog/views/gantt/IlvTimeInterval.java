// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvTimeInterval), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

import java.util.Date;

public class IlvTimeInterval {
    private final Date start;
    private final Date end;

    public IlvTimeInterval(Date start, Date end) { this.start = start; this.end = end; }
    public Date getStart() { return start; }
    public Date getEnd() { return end; }
}
