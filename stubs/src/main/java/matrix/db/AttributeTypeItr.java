// Stand-in for the product-data kernel (host program): walks a list of attribute definitions; next() moves on, obj() is the current one.
package matrix.db;

public class AttributeTypeItr {
    private final java.util.List<? extends AttributeType> list;
    private int pos = -1;

    public AttributeTypeItr(java.util.List<? extends AttributeType> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public AttributeType obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
