// Stand-in for the Gantt chart graphics library (ilog.views.IlvGraphic), written from the project's callers
// only: plain members, no drawing.
package ilog.views;

import ilog.views.gantt.property.IlvUserPropertyHolder;
import java.util.HashMap;
import java.util.Map;

/** A graphic object: tooltip text and named properties. */
public class IlvGraphic implements IlvUserPropertyHolder {
    private String toolTipText;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public String getToolTipText() { return toolTipText; }
    public void setToolTipText(String text) { this.toolTipText = text; }
    public Object getProperty(String name) { return properties.get(name); }
    public void setProperty(String name, Object value) { properties.put(name, value); }
}
