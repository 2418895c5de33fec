// Stand-in for the product-data kernel (host program): a list of policies.
package matrix.db;

public class PolicyList extends matrix.util.List<Policy> {
    public PolicyList() { super(); }
}
