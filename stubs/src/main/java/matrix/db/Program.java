// Stand-in for the product-data kernel (host program): a program kept in the kernel; its code read through "print program NAME select code".
package matrix.db;

import matrix.util.MatrixException;

public class Program {
    private final String name;
    private boolean open;

    /**
     * The four flags are ignored in this stub, so the handle keeps only the name and not the kind
     * of program.
     */
    public Program(String name, boolean isJava, boolean isMql, boolean isExternal, boolean isPipe) {
        this.name = name == null ? "" : name;
    }

    public void open(Context ctx) throws MatrixException { open = true; }

    public void close(Context ctx) throws MatrixException { open = false; }

    public String getCode(Context ctx) throws MatrixException {
        return SchemaMql.run(ctx, "print program $1 select $2 dump", name, "code");
    }

    @Override
    public String toString() { return name; }
}
