// Stand-in for the Gantt chart graphics library (ilog.views.gantt.swing.IlvJTable), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.swing;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

/** The table part of a chart: its columns, by header. */
public class IlvJTable {
    private final List<IlvJTableColumn> columns = new ArrayList<IlvJTableColumn>();
    private final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

    public IlvJTable() {
        addColumn(new IlvJTableColumn("Name", "name"));
        addColumn(new IlvJTableColumn("Start", "startTime"));
        addColumn(new IlvJTableColumn("End", "endTime"));
    }

    public void addColumn(IlvJTableColumn column) {
        columns.add(column);
        columnModel.addColumn(column);
    }

    public IlvJTableColumn getColumn(int index) { return columns.get(index); }

    public IlvJTableColumn getColumn(String header) {
        for (IlvJTableColumn c : columns) if (header.equals(c.getHeaderValue())) return c;
        return null;
    }

    public IlvJTableColumn getTableColumn(String header) { return getColumn(header); }
    public IlvJTableColumn getTreeColumn(String header) { return getColumn(header); }

    public void removeColumn(String header) {
        IlvJTableColumn c = getColumn(header);
        if (c != null) {
            columns.remove(c);
            columnModel.removeColumn(c);
        }
    }

    public TableColumnModel getColumnModel() { return columnModel; }

    /** No rows are kept selected by this stand-in. */
    public void clearSelection() { }
}
