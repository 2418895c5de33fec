// Stand-in for the product-data kernel (host program): a list of users (persons, roles, groups).
package matrix.db;

public class UserList extends matrix.util.List<User> {
    public UserList() { super(); }
}
