// Stand-in for the product-data kernel (host program): a list of ints.
package matrix.util;

public class IntList extends List<Integer> {
    public IntList() { }
    public IntList(int capacity) { super(capacity); }

    public void addElement(int i) { add(i); }
}
