// Stand-in for the Gantt chart graphics library (ilog.views.gantt.event.ActivityTimeIntervalEvent), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.event;

public class ActivityTimeIntervalEvent extends ActivityEvent {
    public ActivityTimeIntervalEvent(Object source) { super(source); }
}
