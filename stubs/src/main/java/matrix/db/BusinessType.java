// Stand-in for the product-data kernel (host program): a business type (parents, children, attributes, policies), read through "print type".
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessType implements ErrorObject {
    private String name;
    private final Vault vault;
    private boolean open;

    public BusinessType(String name, Vault vault) {
        this.name = name == null ? "" : name;
        this.vault = vault;
    }

    public String getName() { return name; }

    private Context openedWith;

    public void open(Context ctx) throws MatrixException {
        open = true;
        openedWith = ctx;
    }

    public void close(Context ctx) throws MatrixException { open = false; }

    public boolean isOpen() { return open; }

    private String select(Context ctx, String what) {
        return SchemaMql.quiet(ctx, "print type $1 select $2 dump $3", name, what, "|");
    }

    /** The type this one derives from, "" for a top type. */
    public String getParent(Context ctx) throws MatrixException {
        return select(ctx, "derived");
    }

    /** The types above this one, nearest first. */
    public StringList getParents(Context ctx) throws MatrixException {
        StringList list = new StringList();
        String p = getParent(ctx);
        while (!p.isEmpty() && !list.contains(p)) {
            list.add(p);
            p = new BusinessType(p, vault).getParent(ctx);
        }
        return list;
    }

    /** The types deriving directly from this one. */
    public BusinessTypeList getChildren(Context ctx) throws MatrixException {
        BusinessTypeList list = new BusinessTypeList();
        for (String n : SchemaMql.values(select(ctx, "immediatederivative"))) {
            list.add(new BusinessType(n, vault));
        }
        return list;
    }

    public boolean hasChildren(Context ctx) throws MatrixException {
        return !getChildren(ctx).isEmpty();
    }

    /** For an opened type. */
    public boolean hasChildren() throws MatrixException {
        return hasChildren(openedWith);
    }

    public boolean isAbstract(Context ctx) throws MatrixException {
        return SchemaMql.isTrue(select(ctx, "abstract"));
    }

    public AttributeTypeList getAttributeTypes(Context ctx) throws MatrixException {
        AttributeTypeList list = new AttributeTypeList();
        for (String n : SchemaMql.values(select(ctx, "attribute"))) {
            list.add(new AttributeType(n));
        }
        return list;
    }

    public PolicyList getPolicies(Context ctx) throws MatrixException {
        PolicyList list = new PolicyList();
        for (String n : SchemaMql.values(select(ctx, "policy"))) {
            list.add(new Policy(n));
        }
        return list;
    }

    /** The policies under which the context user may create objects of this type. */
    public PolicyList getPoliciesForPerson(Context ctx, boolean includeHidden) throws MatrixException {
        // Ignores includeHidden and the user's access and returns every policy of the type, unlike
        // the kernel, which filters by both.
        return getPolicies(ctx);
    }

    /**
     * The relationship types allowed from (and/or to) this type or a type above it: each relationship of
     * "list relationship" whose "fromtype" / "totype" names one of them or "all".
     */
    public RelationshipTypeList getRelationshipTypes(Context ctx, boolean to, boolean from, boolean recurse) throws MatrixException {
        RelationshipTypeList list = new RelationshipTypeList();
        StringList kinds = getParents(ctx);
        kinds.add(0, name);
        kinds.add("all");
        for (String r : SchemaMql.lines(SchemaMql.run(ctx, "list relationship"))) {
            boolean hit = false;
            for (String end : new String[] {from ? "fromtype" : null, to ? "totype" : null}) {
                if (end == null || hit) {
                    continue;
                }
                for (String t : SchemaMql.values(SchemaMql.quiet(ctx, "print relationship $1 select $2 dump $3", r, end, "|"))) {
                    if (kinds.contains(t)) {
                        hit = true;
                    }
                }
            }
            if (hit) {
                list.add(new RelationshipType(r));
            }
        }
        return list;
    }

    /** All business types ("list type"). */
    public static BusinessTypeList getBusinessTypes(Context ctx) throws MatrixException {
        BusinessTypeList list = new BusinessTypeList();
        for (String n : SchemaMql.lines(SchemaMql.run(ctx, "list type"))) {
            list.add(new BusinessType(n, ctx == null ? null : ctx.getVault()));
        }
        return list;
    }

    @Override
    public String toString() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof BusinessType && name.equals(((BusinessType) o).name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
