// Stand-in for the Gantt chart graphics library (ilog.views.gantt.property.IlvNumberProperty), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.property;

import ilog.views.gantt.IlvHierarchyNode;
import java.util.EventObject;
import java.util.Iterator;

/** A number-valued property of the rows of a chart, and the events that change it. */
public interface IlvNumberProperty {
    Number getValue(Object object);
    void setValue(Object object, Number value);
    Class getEventClass();
    boolean isPropertyChangedEvent(EventObject event);
    Iterator<IlvHierarchyNode> changedRowsIterator(EventObject event);
}
