// Stand-in for the product-data kernel (host program): a list of access grants.
package matrix.db;

public class AccessList extends matrix.util.List<Access> {
    public AccessList() { super(); }

    public AccessList(int capacity) { super(capacity); }
}
