// Stand-in for the product-data kernel (host program): a role; its persons, parents and children read through "print role".
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Role extends User {
    private RoleList children = new RoleList();
    private StringList parents = new StringList();

    public Role() { super(); }

    public Role(String name) { super(name); }

    @Override
    String kind() { return "role"; }

    @Override
    public void open(Context ctx) throws MatrixException {
        super.open(ctx);
        children = new RoleList();
        for (String n : SchemaMql.values(SchemaMql.quiet(ctx, "print role $1 select $2 dump $3", name, "child", "|"))) {
            children.add(new Role(n));
        }
        parents = new StringList(SchemaMql.values(SchemaMql.quiet(ctx, "print role $1 select $2 dump $3", name, "parent", "|")));
    }

    /** The persons (and users) assigned to the role. */
    public UserList getAssignments(Context ctx) throws MatrixException {
        return users(ctx, "assignment");
    }

    /** The roles directly below this one, as read by open(). */
    public RoleList getChildren() { return children; }

    public boolean hasChildren() { return !children.isEmpty(); }

    /** The names of the roles directly above this one, as read by open(). */
    public StringList getParents() { return parents; }

    /** All roles ("list role"). */
    public static RoleList getRoles(Context ctx) throws MatrixException {
        RoleList list = new RoleList();
        for (String n : SchemaMql.lines(SchemaMql.run(ctx, "list role"))) {
            list.add(new Role(n));
        }
        return list;
    }

    public static RoleList getRoles(Context ctx, boolean includeRemote) throws MatrixException {
        return getRoles(ctx);
    }

    /** The roles that have no parent role. */
    public static RoleList getTopLevelRoles(Context ctx) throws MatrixException {
        RoleList list = new RoleList();
        for (Role r : getRoles(ctx)) {
            if (SchemaMql.quiet(ctx, "print role $1 select $2 dump $3", r.getName(), "parent", "|").isEmpty()) {
                list.add(r);
            }
        }
        return list;
    }

}
