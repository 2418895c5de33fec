// Stand-in for the product-data kernel (host program): a table (columns of select expressions) owned by a user or the system, read through "print table".
package matrix.db;

import matrix.util.MatrixException;

public class Table {
    private final User owner;
    private final String name;
    private boolean open;
    private TableColumnList columns = new TableColumnList();

    public Table(User owner, String name) {
        this.owner = owner;
        this.name = name == null ? "" : name;
    }

    /** Reads the columns: "print table NAME system select column dump |", then column[C].label / .expression. */
    public void open(Context ctx, boolean system) throws MatrixException {
        String head = system ? "print table $1 system select $2 dump $3" : "print table $1 select $2 dump $3";
        columns = new TableColumnList();
        for (String c : SchemaMql.values(SchemaMql.run(ctx, head, name, "column", "|"))) {
            columns.add(new TableColumn(c,
                    SchemaMql.quiet(ctx, head, name, "column[" + c + "].label", "|"),
                    SchemaMql.quiet(ctx, head, name, "column[" + c + "].expression", "|")));
        }
        open = true;
    }

    public void close(Context ctx) throws MatrixException { open = false; }

    public TableColumnList getTableColumns(boolean all) { return columns; }

    @Override
    public String toString() { return name; }
}
