// Stand-in for the product-data kernel (host program): a connection query (type pattern, vault, where).
package matrix.db;

import matrix.db.KernelStore.Rel;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class RelationshipQuery {
    private String type = "*", where = "";

    /**
     * The vault pattern is ignored in this stub, so every connection in the store is searched,
     * unlike the library, where the query is limited to the matching vaults.
     */
    public void setVaultPattern(String s) { }
    public void setRelationshipType(String s) { type = s == null || s.isEmpty() ? "*" : s; }
    public void setWhereExpression(String s) { where = s == null ? "" : s; }

    /**
     * The page size, the ordering and the last flag are ignored in this stub; all matching rows
     * are built at once, in store order.
     */
    public RelationshipQueryIterator getIterator(Context c, StringList selects, short pageSize, StringList order, boolean b) throws MatrixException {
        RelationshipWithSelectList l = new RelationshipWithSelectList();
        for (Rel r : KernelStore.rels()) {
            if (KernelExpand.typeMatches(type, "relationship", r.type) && KernelSelect.where(c, r, where)) l.add(new RelationshipWithSelect(r, selects));
        }
        return new RelationshipQueryIterator(l);
    }

    /** Nothing is held open by a query here. */
    public void close(Context c) { }
}
