// Stand-in for the Gantt chart graphics library (ilog.views.IlvPoint), written from the project's callers
// only: plain members, no drawing.
package ilog.views;

public class IlvPoint {
    public float x;
    public float y;

    public IlvPoint() { }
}
