// Stand-in for the product-data kernel (host program): a named set of business objects (made by "add set"), read through "list set" / "print set".
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Set {
    private final String name;
    private boolean open;

    public Set(String name) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    public void open(Context ctx) throws MatrixException { open = true; }

    /** The ids of the members ("print set NAME select id dump": one line per member). */
    private java.util.List<String> ids(Context ctx) throws MatrixException {
        return SchemaMql.lines(SchemaMql.run(ctx, "print set $1 select $2 dump", name, "id"));
    }

    public int count(Context ctx) throws MatrixException { return ids(ctx).size(); }

    public void remove(Context ctx) throws MatrixException { SchemaMql.run(ctx, "delete set $1", name); }

    /** The selects evaluated on every member. */
    public BusinessObjectWithSelectList select(Context ctx, StringList selects) throws MatrixException {
        java.util.List<String> ids = ids(ctx);
        return BusinessObject.getSelectBusinessObjectData(ctx, ids.toArray(new String[0]), selects);
    }

    /** All sets ("list set"). */
    public static SetList getSets(Context ctx) throws MatrixException {
        SetList list = new SetList();
        for (String n : SchemaMql.lines(SchemaMql.run(ctx, "list set"))) {
            list.add(new Set(n));
        }
        return list;
    }

    @Override
    public String toString() { return name; }
}
