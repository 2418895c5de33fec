// Stand-in for the product-data kernel (host program): a group; its members read through "print group NAME select assignment".
package matrix.db;

import matrix.util.MatrixException;

public class Group extends User {
    public Group() { super(); }

    public Group(String name) { super(name); }

    @Override
    String kind() { return "group"; }

    /** The persons (and users) assigned to the group. */
    public UserList getAssignments(Context ctx) throws MatrixException {
        return users(ctx, "assignment");
    }

}
