// Stand-in for the product-data kernel (host program): a list of business objects.
package matrix.db;

import java.util.Collection;

public class BusinessObjectList extends matrix.util.List<BusinessObject> {
    public BusinessObjectList() { }
    public BusinessObjectList(int capacity) { super(capacity); }
}
