// Stand-in for the product-data kernel (host program): the kernel's growable list, a Vector.
package matrix.util;

import java.util.Vector;
import java.util.Collection;

public class List<E> extends Vector<E> {
    public List() { }
    public List(int capacity) { super(Math.max(capacity, 0)); }
    public List(int capacity, int increment) { super(Math.max(capacity, 0), increment); }

    public E getElement(int i) { return get(i); }
    /** Sorts the elements in their natural order. */
    @SuppressWarnings("unchecked")
    public void sort() { sort(null); }
}
