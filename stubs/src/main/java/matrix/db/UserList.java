// Stand-in for the product-data kernel (host program): a list of users (persons, roles, groups); untyped, as callers add entries taken from untyped tables.
package matrix.db;

public class UserList extends matrix.util.List {
    public UserList() { super(); }
}
