// Stand-in for the product-data kernel (host program): the cursor over a BusinessObjectWithSelectList (next()/obj()).
package matrix.db;

public class BusinessObjectWithSelectItr {
    private final java.util.List<? extends BusinessObjectWithSelect> list;
    private int pos = -1;

    public BusinessObjectWithSelectItr(java.util.List<? extends BusinessObjectWithSelect> list) { this.list = list == null ? new BusinessObjectWithSelectList() : list; }

    public boolean next() { if (pos + 1 < list.size()) { pos++; return true; } return false; }
    public BusinessObjectWithSelect obj() { return list.get(pos); }
}
