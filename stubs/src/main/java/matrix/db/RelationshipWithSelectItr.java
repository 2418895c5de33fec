// Stand-in for the product-data kernel (host program): the cursor over a RelationshipWithSelectList (next()/obj()).
package matrix.db;

public class RelationshipWithSelectItr {
    private final java.util.List<?> list;
    private int pos = -1;

    public RelationshipWithSelectItr(java.util.List<?> list) { this.list = list == null ? new RelationshipWithSelectList() : list; }

    public boolean next() { if (pos + 1 < list.size()) { pos++; return true; } return false; }
    public RelationshipWithSelect obj() { return (RelationshipWithSelect) list.get(pos); }
}
