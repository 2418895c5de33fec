// Stand-in for the product-data kernel (host program): a relationship type (the types allowed at each end), read through "print relationship".
package matrix.db;

import matrix.util.MatrixException;

public class RelationshipType implements ErrorObject {
    private String name;
    private boolean open;

    public RelationshipType() { this(""); }

    public RelationshipType(String name) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name == null ? "" : name; }

    public void open(Context ctx) throws MatrixException { open = true; }

    public void close(Context ctx) throws MatrixException { open = false; }

    private BusinessTypeList types(Context ctx, String end) {
        BusinessTypeList list = new BusinessTypeList();
        Vault v = ctx == null ? null : ctx.getVault();
        for (String n : SchemaMql.values(SchemaMql.quiet(ctx, "print relationship $1 select $2 dump $3", name, end, "|"))) {
            list.add(new BusinessType(n, v));
        }
        return list;
    }

    /** The types allowed at the from end. */
    public BusinessTypeList getFromTypes(Context ctx) throws MatrixException { return types(ctx, "fromtype"); }

    /**
     * The flag is ignored in this stub, so both overloads answer the same list.
     */
    public BusinessTypeList getFromTypes(Context ctx, boolean flag) throws MatrixException { return getFromTypes(ctx); }

    /** The types allowed at the to end. */
    public BusinessTypeList getToTypes(Context ctx) throws MatrixException { return types(ctx, "totype"); }

    public BusinessTypeList getToTypes(Context ctx, boolean flag) throws MatrixException { return getToTypes(ctx); }

    /** The relationship types deriving directly from this one. */
    public RelationshipTypeList getChildren(Context ctx) throws MatrixException {
        RelationshipTypeList list = new RelationshipTypeList();
        for (String n : SchemaMql.values(SchemaMql.quiet(ctx, "print relationship $1 select $2 dump $3", name, "immediatederivative", "|"))) {
            list.add(new RelationshipType(n));
        }
        return list;
    }

    @Override
    public String toString() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof RelationshipType && name.equals(((RelationshipType) o).name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
