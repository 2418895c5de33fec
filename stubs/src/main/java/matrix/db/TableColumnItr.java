// Stand-in for the product-data kernel (host program): walks a list of columns of a table; next() moves on, obj() is the current one.
package matrix.db;

public class TableColumnItr {
    private final java.util.List<? extends TableColumn> list;
    private int pos = -1;

    public TableColumnItr(java.util.List<? extends TableColumn> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public TableColumn obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
