// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.IlvConstraintGraphic), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.gantt.IlvConstraint;

public class IlvConstraintGraphic extends IlvGraphic {
    private final IlvConstraint constraint;

    public IlvConstraintGraphic(IlvConstraint constraint) { this.constraint = constraint; }
    public IlvConstraint getConstraint() { return constraint; }
}
