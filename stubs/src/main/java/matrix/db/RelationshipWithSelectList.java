// Stand-in for the product-data kernel (host program): a list of connections with their selected data (raw like the kernel's own: callers also put blank rows in it).
package matrix.db;

import java.util.Collection;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RelationshipWithSelectList extends matrix.util.List {
    public RelationshipWithSelectList() { }
    public RelationshipWithSelectList(int capacity) { super(capacity); }
}
