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

    /** All groups ("list group"). */
    public static GroupList getGroups(Context ctx, boolean includeRemote) throws MatrixException {
        GroupList list = new GroupList();
        for (String n : SchemaMql.lines(SchemaMql.run(ctx, "list group"))) {
            list.add(new Group(n));
        }
        return list;
    }

    /** The groups that have no parent group. */
    public static GroupList getTopLevelGroups(Context ctx, boolean includeRemote) throws MatrixException {
        GroupList list = new GroupList();
        for (Group g : getGroups(ctx, includeRemote)) {
            if (SchemaMql.quiet(ctx, "print group $1 select $2 dump $3", g.getName(), "parent", "|").isEmpty()) {
                list.add(g);
            }
        }
        return list;
    }
}
