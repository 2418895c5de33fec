// Stand-in for the Gantt chart graphics library (ilog.views.gantt.event.ActivityEvent), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

public class ActivityEvent extends java.util.EventObject {
    private boolean changed = true;

    public ActivityEvent(Object source) { super(source); }
    /**
     * Always true here; in the library, an event sent before the change answers false.
     */
    public boolean isChangedEvent() { return changed; }
}
