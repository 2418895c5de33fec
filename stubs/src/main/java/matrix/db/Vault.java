// Stand-in for the product-data kernel (host program): a vault, the store area objects are kept in; read through "list vault" / "print vault".
package matrix.db;

import matrix.util.MatrixException;

public class Vault implements ErrorObject {
    private String name;
    private String description;
    private boolean open;

    public Vault(String name) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    public void open(Context ctx) throws MatrixException { open = true; }

    public void close(Context ctx) throws MatrixException { open = false; }

    public String getDescription(Context ctx) throws MatrixException {
        if (description == null) {
            description = SchemaMql.quiet(ctx, "print vault $1 select $2 dump", name, "description");
        }
        return description;
    }

    /** All vaults of the kernel ("list vault"); remote vaults are not kept apart. */
    public static VaultList getVaults(Context ctx, boolean includeRemote) throws MatrixException {
        VaultList list = new VaultList();
        for (String n : SchemaMql.lines(SchemaMql.run(ctx, "list vault"))) {
            list.add(new Vault(n));
        }
        return list;
    }

    /**
     * The activeOnly flag is ignored here, so every vault from "list vault" comes back, while the
     * kernel's own call uses it to leave out vaults that are not active.
     */
    public static VaultList getVaults(Context ctx, boolean includeRemote, boolean activeOnly) throws MatrixException {
        return getVaults(ctx, includeRemote);
    }

    @Override
    public String toString() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof Vault && name.equals(((Vault) o).name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
