// Stand-in for the product-data kernel (host program): pages through a connection query's rows (hasNext()/next()).
package matrix.db;

import java.util.Iterator;

public class RelationshipQueryIterator implements Iterator<RelationshipWithSelect> {
    private final RelationshipWithSelectList rows;
    private int pos;

    RelationshipQueryIterator(RelationshipWithSelectList rows) { this.rows = rows; }

    @Override public boolean hasNext() { return pos < rows.size(); }
    @Override public RelationshipWithSelect next() { return (RelationshipWithSelect) rows.get(pos++); }
    public void close() { }
}
