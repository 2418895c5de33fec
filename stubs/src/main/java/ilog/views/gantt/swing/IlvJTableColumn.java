// Stand-in for the Gantt chart graphics library (ilog.views.gantt.swing.IlvJTableColumn), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import javax.swing.table.TableColumn;

/** A table column showing a property of each activity row. */
public class IlvJTableColumn extends TableColumn {
    private final String propertyName;
    private boolean rootExpandIconVisible;

    public IlvJTableColumn(String header, String propertyName) {
        this.propertyName = propertyName;
        setHeaderValue(header);
        setIdentifier(header);
    }

    public void setRootExpandIconVisible(boolean visible) { this.rootExpandIconVisible = visible; }

    /** Writes the value into the activity's property of this column. */
    public void setValue(IlvActivity activity, Object value) {
        if (activity instanceof IlvUserPropertyHolder) ((IlvUserPropertyHolder) activity).setProperty(propertyName, value);
    }

    /** Nothing is drawn by this stand-in. */
    public void updateUI() { }
}
