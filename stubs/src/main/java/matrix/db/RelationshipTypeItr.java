// Stand-in for the product-data kernel (host program): walks a list of relationship types; next() moves on, obj() is the current one.
package matrix.db;

public class RelationshipTypeItr {
    private final java.util.List<? extends RelationshipType> list;
    private int pos = -1;

    public RelationshipTypeItr(java.util.List<? extends RelationshipType> list) { this.list = list == null ? new java.util.ArrayList<>() : list; }

    public boolean next() {
        if (pos + 1 < list.size()) { pos++; return true; }
        pos = list.size();
        return false;
    }

    public RelationshipType obj() { return pos >= 0 && pos < list.size() ? list.get(pos) : null; }

}
