// Stand-in for the product-data kernel (host program): a file store, read through "list store".
package matrix.db;

import matrix.util.MatrixException;

public class Store {
    private final String name;

    public Store(String name) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    /** All stores ("list store"). */
    public static java.util.List<Store> getStores(Context ctx, boolean includeRemote) throws MatrixException {
        java.util.List<Store> list = new matrix.util.List<>();
        for (String n : SchemaMql.lines(SchemaMql.run(ctx, "list store"))) {
            list.add(new Store(n));
        }
        return list;
    }

    @Override
    public String toString() { return name; }
}
