// Stand-in for the product-data kernel (host program): a list of roles.
package matrix.db;

public class RoleList extends matrix.util.List<Role> {
    public RoleList() { super(); }
}
