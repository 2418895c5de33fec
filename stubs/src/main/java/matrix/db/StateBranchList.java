// Stand-in for the product-data kernel (host program): a list of branches leaving a lifecycle state.
package matrix.db;

public class StateBranchList extends matrix.util.List<StateBranch> {
    public StateBranchList() { super(); }
}
