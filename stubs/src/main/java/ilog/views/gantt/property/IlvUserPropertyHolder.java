// Stand-in for the Gantt chart graphics library (ilog.views.gantt.property.IlvUserPropertyHolder), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.property;

public interface IlvUserPropertyHolder {
    Object getProperty(String name);
    void setProperty(String name, Object value);
}
