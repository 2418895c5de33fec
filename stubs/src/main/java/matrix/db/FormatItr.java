// Stand-in for the product-data kernel (host program): walks a list of file formats; next() moves on, obj() is the current one.
package matrix.db;

public class FormatItr {
    private final java.util.List<? extends Format> list;
    private int pos = -1;

    public FormatItr(java.util.List<? extends Format> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public Format obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
