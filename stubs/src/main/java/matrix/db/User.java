// Stand-in for the product-data kernel (host program): a user of the kernel (person, role or group), known by name.
package matrix.db;

import matrix.util.MatrixException;

public class User {
    protected String name;
    private boolean open;

    public User() { this(""); }

    public User(String name) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    public void open(Context ctx) throws MatrixException { open = true; }

    public void close(Context ctx) throws MatrixException { open = false; }

    public boolean isOpen() { return open; }

    /** "person", "role" or "group". */
    String kind() { return "user"; }

    /** Makes the right kind of user for a name the kernel knows ("print user NAME select isarole / isagroup"). */
    static User of(Context ctx, String name) {
        if (SchemaMql.isTrue(SchemaMql.quiet(ctx, "print user $1 select $2 dump", name, "isarole"))) {
            return new Role(name);
        }
        if (SchemaMql.isTrue(SchemaMql.quiet(ctx, "print user $1 select $2 dump", name, "isagroup"))) {
            return new Group(name);
        }
        return new Person(name);
    }

    /** The users named by a "dump |" select of this user. */
    UserList users(Context ctx, String select) {
        UserList list = new UserList();
        for (String n : SchemaMql.values(SchemaMql.quiet(ctx, "print " + kind() + " $1 select $2 dump $3", name, select, "|"))) {
            list.add(of(ctx, n));
        }
        return list;
    }

    @Override
    public String toString() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof User && name.equals(((User) o).name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
