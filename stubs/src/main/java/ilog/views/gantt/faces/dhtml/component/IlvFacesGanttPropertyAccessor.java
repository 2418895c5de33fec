// Stand-in for the Gantt chart graphics library (ilog.views.gantt.faces.dhtml.component.IlvFacesGanttPropertyAccessor), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.faces.dhtml.component;

import ilog.views.gantt.IlvHierarchyChart;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The properties of the chart objects a page component can read, with their value classes. */
public class IlvFacesGanttPropertyAccessor {
    private final Map<String, Class> types = new LinkedHashMap<String, Class>();

    public IlvFacesGanttPropertyAccessor() { }

    /**
     * Ignores the object class, unlike the library, which keeps properties per class.
     */
    public void registerType(Class objectClass, String propertyName, Class valueClass) { types.put(propertyName, valueClass); }

    protected List getPropertyNames(IlvHierarchyChart chart, Object object) { return new ArrayList(types.keySet()); }
}
