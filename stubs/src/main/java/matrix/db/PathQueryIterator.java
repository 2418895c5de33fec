// Stand-in for the product-data kernel (host program): pages through a path query's (empty) result.
package matrix.db;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class PathQueryIterator implements Iterator<Path> {
    @Override public boolean hasNext() { return false; }
    @Override public Path next() { throw new NoSuchElementException(); }
    public void close() { }
}
