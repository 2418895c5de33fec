// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvDuration), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

/** A time span in milliseconds. */
public class IlvDuration {
    private final long millis;

    public IlvDuration(long millis) { this.millis = millis; }
    public IlvDuration multiply(double factor) { return new IlvDuration(Math.round(millis * factor)); }
    /** The date this span after the given one. */
    public java.util.Date add(java.util.Date date) { return new java.util.Date(date.getTime() + millis); }
}
