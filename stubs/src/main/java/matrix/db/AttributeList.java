// Stand-in for the product-data kernel (host program): a list of attribute values.
package matrix.db;

import java.util.Collection;

public class AttributeList extends matrix.util.List<Attribute> {
    public AttributeList() { }
    public AttributeList(int capacity) { super(capacity); }
}
