// Stand-in for the product-data kernel (host program): pages through an expansion's rows (hasNext()/next()).
package matrix.db;

import matrix.util.MatrixException;

public class ExpansionIterator {
    private final RelationshipWithSelectList rows;
    private int pos;

    ExpansionIterator(RelationshipWithSelectList rows) { this.rows = rows; }

    public boolean hasNext() throws MatrixException { return pos < rows.size(); }
    public RelationshipWithSelect next() throws MatrixException { return (RelationshipWithSelect) rows.get(pos++); }
    public void close() { }
}
