// Stand-in for the product-data kernel (host program): a list of groups.
package matrix.db;

public class GroupList extends matrix.util.List<Group> {
    public GroupList() { super(); }
}
