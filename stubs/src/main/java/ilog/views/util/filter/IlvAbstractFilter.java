// Stand-in for the Gantt chart graphics library (ilog.views.util.filter.IlvAbstractFilter), written from the project's callers
// only: plain members, no drawing.
package ilog.views.util.filter;

/** A filter of objects; subclasses decide which objects it keeps. */
public abstract class IlvAbstractFilter<T> {
    public abstract boolean evaluate(T object);

    /** Tells the users of the filter that its result changed. */
    protected void fireFilterChanged() { }
}
