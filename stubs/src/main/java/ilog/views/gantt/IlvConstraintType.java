// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvConstraintType), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

public final class IlvConstraintType {
    public static final IlvConstraintType START_START = new IlvConstraintType("Start-Start");
    public static final IlvConstraintType START_END = new IlvConstraintType("Start-End");
    public static final IlvConstraintType END_START = new IlvConstraintType("End-Start");
    public static final IlvConstraintType END_END = new IlvConstraintType("End-End");

    private final String name;

    private IlvConstraintType(String name) { this.name = name; }
    public String toString() { return name; }
}
