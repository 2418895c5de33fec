// Stand-in for the Gantt chart graphics library (ilog.views.gantt.model.IlvPropertyHolderActivity), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** An activity that keeps named user properties; some of them may be marked as time properties. */
public class IlvPropertyHolderActivity implements IlvActivity, IlvUserPropertyHolder {
    private String id;
    private String name;
    private Date startTime;
    private Date endTime;
    private String[] timeProperties = new String[0];
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public IlvPropertyHolderActivity() { }

    public IlvPropertyHolderActivity(String id, String name, Date start, Date end) {
        this.id = id;
        this.name = name;
        this.startTime = start;
        this.endTime = end;
    }

    public String getID() { return id; }
    public String getName() { return name; }
    public Date getStartTime() { return startTime; }
    public Date getEndTime() { return endTime; }
    public void setStartTime(Date start) { this.startTime = start; }
    public void setEndTime(Date end) { this.endTime = end; }
    public String[] getTimeProperties() { return timeProperties; }
    public void setTimeProperties(String[] names) { this.timeProperties = names == null ? new String[0] : names; }
    public Object getProperty(String name) { return properties.get(name); }
    public void setProperty(String name, Object value) { properties.put(name, value); }
}
