// Stand-in for the product-data kernel (host program): a person (user account) of the kernel; its roles and groups read through "print person NAME select assignment".
package matrix.db;

import matrix.util.MatrixException;

public class Person extends User {
    public Person() { super(); }

    public Person(String name) { super(name); }

    @Override
    String kind() { return "person"; }

    /** The roles and groups the person is assigned to. */
    public UserList getAssignments(Context ctx) throws MatrixException {
        return users(ctx, "assignment");
    }

    /** Whether the person is assigned to the role or group named. */
    public boolean isAssigned(Context ctx, String roleOrGroup) throws MatrixException {
        for (String n : SchemaMql.values(SchemaMql.quiet(ctx, "print person $1 select $2 dump $3", name, "assignment", "|"))) {
            if (n.equals(roleOrGroup)) {
                return true;
            }
        }
        return false;
    }

    private boolean systemAdmin;

    @Override
    public void open(Context ctx) throws MatrixException {
        super.open(ctx);
        systemAdmin = SchemaMql.isTrue(SchemaMql.quiet(ctx, "print person $1 select $2 dump", name, "system"));
    }

    /** Whether the person is a system user, as read by open() ("print person NAME select system"). */
    public boolean isSystemAdmin() {
        return systemAdmin;
    }

}
