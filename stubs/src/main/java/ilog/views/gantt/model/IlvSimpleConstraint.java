// Stand-in for the Gantt chart graphics library (ilog.views.gantt.model.IlvSimpleConstraint), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

public class IlvSimpleConstraint implements IlvConstraint {
    private final IlvActivity from;
    private final IlvActivity to;
    private final IlvConstraintType type;

    public IlvSimpleConstraint(IlvActivity from, IlvActivity to, IlvConstraintType type) {
        this.from = from;
        this.to = to;
        this.type = type;
    }

    public IlvActivity getFromActivity() { return from; }
    public IlvActivity getToActivity() { return to; }
}
