// Stand-in for the product-data kernel (host program): pages through a query's objects (hasNext()/next()).
package matrix.db;

import java.util.Iterator;

public class QueryIterator implements Iterator<BusinessObjectWithSelect> {
    private final BusinessObjectWithSelectList rows;
    private int pos;

    QueryIterator(BusinessObjectWithSelectList rows) { this.rows = rows; }

    @Override public boolean hasNext() { return pos < rows.size(); }
    @Override public BusinessObjectWithSelect next() { return rows.get(pos++); }
    public void close() { }
}
