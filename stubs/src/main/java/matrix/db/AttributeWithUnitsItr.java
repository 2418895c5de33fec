// Stand-in for the product-data kernel (host program): walks a list of attribute values with their units; next() moves on, obj() is the current one.
package matrix.db;

public class AttributeWithUnitsItr {
    private final java.util.List<? extends AttributeWithUnits> list;
    private int pos = -1;

    public AttributeWithUnitsItr(java.util.List<? extends AttributeWithUnits> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public AttributeWithUnits obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
