// Stand-in for the product-data kernel (host program): walks a list of business types; next() moves on, obj() is the current one.
package matrix.db;

public class BusinessTypeItr {
    private final java.util.List<? extends BusinessType> list;
    private int pos = -1;

    public BusinessTypeItr(java.util.List<? extends BusinessType> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public BusinessType obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
