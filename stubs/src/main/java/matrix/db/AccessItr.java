// Stand-in for the product-data kernel (host program): walks a list of access grants; next() moves on, obj() is the current one.
package matrix.db;

public class AccessItr {
    private final java.util.List<? extends Access> list;
    private int pos = -1;

    public AccessItr(java.util.List<? extends Access> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public Access obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
