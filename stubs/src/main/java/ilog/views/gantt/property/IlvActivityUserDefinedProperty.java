// Stand-in for the Gantt chart graphics library (ilog.views.gantt.property.IlvActivityUserDefinedProperty), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.property;

/** A user property of activities, by name. */
public class IlvActivityUserDefinedProperty {
    private final String name;

    public IlvActivityUserDefinedProperty(String name) { this.name = name; }
    public String getName() { return name; }
}
