// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvConstraint), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

public interface IlvConstraint {
    IlvActivity getFromActivity();
    IlvActivity getToActivity();
}
