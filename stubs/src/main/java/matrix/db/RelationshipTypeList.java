// Stand-in for the product-data kernel (host program): a list of relationship types.
package matrix.db;

public class RelationshipTypeList extends matrix.util.List<RelationshipType> {
    public RelationshipTypeList() { super(); }
}
