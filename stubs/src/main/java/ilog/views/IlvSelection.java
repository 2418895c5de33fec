// Stand-in for the Gantt chart graphics library (ilog.views.IlvSelection), written from the project's callers
// only: plain members, no drawing.
package ilog.views;

public class IlvSelection extends IlvGraphic {
    private final IlvGraphic object;

    public IlvSelection(IlvGraphic object) { this.object = object; }
    public IlvGraphic getObject() { return object; }
}
