// Stand-in for the Gantt chart graphics library (ilog.views.gantt.model.IlvDefaultGanttModel), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Activities in a tree under a root activity, and the constraints between them. */
public class IlvDefaultGanttModel implements IlvGanttModel {
    private IlvActivity root;
    private final Map<IlvActivity, List<IlvActivity>> children = new HashMap<IlvActivity, List<IlvActivity>>();
    private final List<IlvConstraint> constraints = new ArrayList<IlvConstraint>();
    private final List<ActivityListener> listeners = new ArrayList<ActivityListener>();

    public IlvActivity getRootActivity() { return root; }
    public void setRootActivity(IlvActivity activity) { this.root = activity; }

    public Iterator childActivityIterator(IlvActivity parent) {
        List<IlvActivity> list = children.get(parent);
        return list == null ? new ArrayList<IlvActivity>().iterator() : new ArrayList<IlvActivity>(list).iterator();
    }

    public void addActivity(IlvActivity activity, IlvActivity parent) {
        children.computeIfAbsent(parent, k -> new ArrayList<IlvActivity>()).add(activity);
    }

    public void addConstraint(IlvConstraint constraint) { constraints.add(constraint); }
    public int getChildActivityCount(IlvActivity parent) { List<IlvActivity> list = children.get(parent); return list == null ? 0 : list.size(); }
    /**
     * This stub only stores listeners and never calls them, so no change to the model or its
     * activities reaches them, whereas the library's model sends activity events to its listeners.
     */
    public void addActivityListener(ActivityListener listener) { listeners.add(listener); }

}
