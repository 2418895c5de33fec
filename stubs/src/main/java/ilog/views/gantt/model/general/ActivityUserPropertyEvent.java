// Stand-in for the Gantt chart graphics library (ilog.views.gantt.model.general.ActivityUserPropertyEvent), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.model.general;

import ilog.views.gantt.event.ActivityEvent;

public class ActivityUserPropertyEvent extends ActivityEvent {
    private final String propertyName;

    public ActivityUserPropertyEvent(Object source, String propertyName) {
        super(source);
        this.propertyName = propertyName;
    }

    public String getPropertyName() { return propertyName; }
}
