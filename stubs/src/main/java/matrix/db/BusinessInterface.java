// Stand-in for the product-data kernel (host program): an interface (a named set of attributes objects may carry), read through "print interface".
package matrix.db;

import matrix.util.MatrixException;

public class BusinessInterface implements ErrorObject {
    private final String name;

    public BusinessInterface(String name, Vault vault) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    /** The interface this one derives from, "" for a top one. */
    public String getParent(Context ctx) throws MatrixException {
        return SchemaMql.quiet(ctx, "print interface $1 select $2 dump", name, "derived");
    }

    public AttributeTypeList getAttributeTypes(Context ctx) throws MatrixException {
        AttributeTypeList list = new AttributeTypeList();
        for (String n : SchemaMql.values(SchemaMql.quiet(ctx, "print interface $1 select $2 dump $3", name, "attribute", "|"))) {
            list.add(new AttributeType(n));
        }
        return list;
    }

    @Override
    public String toString() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof BusinessInterface && name.equals(((BusinessInterface) o).name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
