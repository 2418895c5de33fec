// Stand-in for the product-data kernel (host program): the cursor over a RelationshipList (next()/obj()).
package matrix.db;

public class RelationshipItr {
    private final java.util.List<? extends Relationship> list;
    private int pos = -1;

    public RelationshipItr(java.util.List<? extends Relationship> list) { this.list = list == null ? new RelationshipList() : list; }

    public boolean next() { if (pos + 1 < list.size()) { pos++; return true; } return false; }
    public Relationship obj() { return list.get(pos); }
}
