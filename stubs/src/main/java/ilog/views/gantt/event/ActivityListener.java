// Stand-in for the Gantt chart graphics library (ilog.views.gantt.event.ActivityListener), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.event;

public interface ActivityListener extends java.util.EventListener {
    void activityChanged(ActivityEvent event);
}
