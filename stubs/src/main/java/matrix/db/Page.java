// Stand-in for the product-data kernel (host program): a page (a text kept in the kernel), read through "print page NAME select content".
package matrix.db;

import matrix.util.MatrixException;

public class Page {
    private final String name;
    private boolean open;

    public Page(String name) { this.name = name == null ? "" : name; }

    public void open(Context ctx) throws MatrixException { open = true; }

    public String getContents(Context ctx) throws MatrixException {
        return SchemaMql.run(ctx, "print page $1 select $2 dump", name, "content");
    }

    @Override
    public String toString() { return name; }
}
