// Stand-in for the product-data kernel (host program): the result of expanding an object without selects.
package matrix.db;

public class Expansion {
    private final BusinessObject root;
    private final RelationshipWithSelectList rels;

    Expansion(BusinessObject root, RelationshipWithSelectList rels) { this.root = root; this.rels = rels; }

}
