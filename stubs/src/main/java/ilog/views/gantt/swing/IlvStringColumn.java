// Stand-in for the Gantt chart graphics library (ilog.views.gantt.swing.IlvStringColumn), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.swing;

import ilog.views.gantt.property.IlvActivityUserDefinedProperty;

public class IlvStringColumn extends IlvJTableColumn {
    public IlvStringColumn(String header, IlvActivityUserDefinedProperty property, String identifier) {
        super(header, property.getName());
        setIdentifier(identifier);
    }
}
