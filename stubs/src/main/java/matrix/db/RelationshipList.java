// Stand-in for the product-data kernel (host program): a list of connections.
package matrix.db;

import java.util.Collection;

public class RelationshipList extends matrix.util.List<Relationship> {
    public RelationshipList() { }
}
