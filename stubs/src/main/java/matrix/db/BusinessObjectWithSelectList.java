// Stand-in for the product-data kernel (host program): a list of objects with their selected data.
package matrix.db;

import java.util.Collection;

public class BusinessObjectWithSelectList extends matrix.util.List<BusinessObjectWithSelect> {
    public BusinessObjectWithSelectList() { }
    public BusinessObjectWithSelectList(int capacity) { super(capacity); }

    public BusinessObjectWithSelect getElement(int i) { return get(i); }
}
