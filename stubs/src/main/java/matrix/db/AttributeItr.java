// Stand-in for the product-data kernel (host program): the cursor over an AttributeList (next()/obj()).
package matrix.db;

public class AttributeItr {
    private final java.util.List<Attribute> list;
    private int pos = -1;

    public AttributeItr(java.util.List<Attribute> list) { this.list = list == null ? new AttributeList() : list; }

    public boolean next() { if (pos + 1 < list.size()) { pos++; return true; } return false; }
    public Attribute obj() { return list.get(pos); }
}
