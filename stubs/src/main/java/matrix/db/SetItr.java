// Stand-in for the product-data kernel (host program): walks a list of named sets of objects; next() moves on, obj() is the current one.
package matrix.db;

public class SetItr {
    private final java.util.List<? extends Set> list;
    private int pos = -1;

    public SetItr(java.util.List<? extends Set> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public Set obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
