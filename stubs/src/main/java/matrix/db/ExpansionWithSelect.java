// Stand-in for the product-data kernel (host program): the result of expanding an object with selects.
package matrix.db;

public class ExpansionWithSelect {
    private final BusinessObject root;
    private final RelationshipWithSelectList rels;

    ExpansionWithSelect(BusinessObject root, RelationshipWithSelectList rels) { this.root = root; this.rels = rels; }
    public ExpansionWithSelect() { this(null, new RelationshipWithSelectList()); }

    public RelationshipWithSelectList getRelationships() { return rels; }
}
