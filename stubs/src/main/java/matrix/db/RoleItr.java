// Stand-in for the product-data kernel (host program): walks a list of roles; next() moves on, obj() is the current one.
package matrix.db;

public class RoleItr {
    private final java.util.List<? extends Role> list;
    private int pos = -1;

    public RoleItr(java.util.List<? extends Role> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public Role obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
