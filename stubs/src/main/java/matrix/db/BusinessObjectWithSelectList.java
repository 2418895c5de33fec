// Stand-in for the product-data kernel (host program): a list of objects with their selected data.
package matrix.db;

import java.util.Collection;

public class BusinessObjectWithSelectList extends matrix.util.List<BusinessObjectWithSelect> {
    public BusinessObjectWithSelectList() { }
    public BusinessObjectWithSelectList(int capacity) { super(capacity); }
    public BusinessObjectWithSelectList(Collection<? extends BusinessObjectWithSelect> c) { super(c); }

    public BusinessObjectWithSelect getElement(int i) { return get(i); }
}
