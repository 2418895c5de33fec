// Stand-in for the Gantt chart graphics library (ilog.views.gantt.model.filter.IlvBasicFilterGanttModel), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.model.filter;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.util.filter.IlvAbstractFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A view of a model that shows only the activities the activity filter accepts. */
public class IlvBasicFilterGanttModel implements IlvGanttModel {
    private final IlvGanttModel model;
    private final IlvAbstractFilter<IlvActivity> activityFilter;

    /**
     * The constraint filter argument is dropped and never applied in this stub, whereas the
     * library filters the model's constraints with it.
     */
    public IlvBasicFilterGanttModel(IlvGanttModel model, IlvAbstractFilter<IlvActivity> activityFilter, IlvAbstractFilter<IlvConstraint> constraintFilter) {
        this.model = model;
        this.activityFilter = activityFilter;
    }

    public IlvActivity getRootActivity() { return model.getRootActivity(); }
    public void setRootActivity(IlvActivity activity) { model.setRootActivity(activity); }

    public Iterator childActivityIterator(IlvActivity parent) {
        List<IlvActivity> kept = new ArrayList<IlvActivity>();
        for (Iterator it = model.childActivityIterator(parent); it.hasNext();) {
            IlvActivity a = (IlvActivity) it.next();
            if (activityFilter == null || activityFilter.evaluate(a)) {
                kept.add(a);
            }
        }
        return kept.iterator();
    }

    public void addActivity(IlvActivity activity, IlvActivity parent) { model.addActivity(activity, parent); }
    public void addConstraint(IlvConstraint constraint) { model.addConstraint(constraint); }

    public int getChildActivityCount(IlvActivity parent) {
        int n = 0;
        for (Iterator it = childActivityIterator(parent); it.hasNext(); it.next()) n++;
        return n;
    }

    public void addActivityListener(ActivityListener listener) { model.addActivityListener(listener); }
}
