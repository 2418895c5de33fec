// Stand-in for the product-data kernel (host program): the cursor over an IntList (next()/obj()).
package matrix.util;

public class IntItr {
    private final java.util.List<Integer> list;
    private int pos = -1;

    public IntItr(java.util.List<Integer> list) { this.list = list; }

    public boolean next() { if (pos + 1 < list.size()) { pos++; return true; } return false; }
    public int obj() { return list.get(pos); }
    public int value() { return obj(); }
}
