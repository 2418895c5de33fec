// Stand-in for the product-data kernel (host program): walks a list of units of a dimension; next() moves on, obj() is the current one.
package matrix.db;

public class UnitItr {
    private final java.util.List<? extends Unit> list;
    private int pos = -1;

    public UnitItr(java.util.List<? extends Unit> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public Unit obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
