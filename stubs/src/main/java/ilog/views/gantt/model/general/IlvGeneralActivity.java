// Stand-in for the Gantt chart graphics library (ilog.views.gantt.model.general.IlvGeneralActivity), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvPropertyHolderActivity;
import java.util.Date;

public class IlvGeneralActivity extends IlvPropertyHolderActivity {
    public IlvGeneralActivity() { }

    public IlvGeneralActivity(String id, String name, Date start, Date end) { super(id, name, start, end); }

    public IlvTimeInterval getTimeInterval() { return new IlvTimeInterval(getStartTime(), getEndTime()); }

    public void setTimeInterval(Date start, Date end) {
        setStartTime(start);
        setEndTime(end);
    }
}
