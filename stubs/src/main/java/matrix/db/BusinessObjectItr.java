// Stand-in for the product-data kernel (host program): the cursor over a BusinessObjectList (next()/obj()).
package matrix.db;

public class BusinessObjectItr {
    private final java.util.List<? extends BusinessObject> list;
    private int pos = -1;

    public BusinessObjectItr(java.util.List<? extends BusinessObject> list) { this.list = list == null ? new BusinessObjectList() : list; }

    public boolean next() { if (pos + 1 < list.size()) { pos++; return true; } return false; }
    public BusinessObject obj() { return list.get(pos); }
    public void reset() { pos = -1; }
}
