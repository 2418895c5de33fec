// Stand-in for the product-data kernel (host program): an attribute definition (data type, default, choices, dimension), read through "print attribute".
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class AttributeType implements ErrorObject {
    private String name;
    private boolean open;
    private boolean loaded;
    private String dataType = "";
    private String defaultValue = "";
    private String description = "";
    private String dimension = "";
    private boolean hidden;
    private boolean multiLine;
    private boolean multiVal;
    private StringList choices;

    public AttributeType() { this(""); }

    public AttributeType(String name) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    public void setName(String name) {
        this.name = name == null ? "" : name;
        loaded = false;
    }

    public void open(Context ctx) throws MatrixException {
        load(ctx);
        open = true;
    }

    public void close(Context ctx) throws MatrixException { open = false; }

    public boolean isOpen() { return open; }

    private String select(Context ctx, String what) {
        return SchemaMql.quiet(ctx, "print attribute $1 select $2 dump", name, what);
    }

    private void load(Context ctx) throws MatrixException {
        if (loaded || ctx == null) {
            return;
        }
        dataType = select(ctx, "type");
        defaultValue = select(ctx, "default");
        description = select(ctx, "description");
        dimension = select(ctx, "dimension");
        hidden = SchemaMql.isTrue(select(ctx, "hidden"));
        multiLine = SchemaMql.isTrue(select(ctx, "multiline"));
        multiVal = SchemaMql.isTrue(select(ctx, "multivalue"));
        // ranges come as "= value" (one per range); only the "=" ones are choices
        StringList c = new StringList();
        for (String r : SchemaMql.values(SchemaMql.quiet(ctx, "print attribute $1 select $2 dump $3", name, "range", "|"))) {
            String t = r.trim();
            if (t.startsWith("=")) {
                c.add(t.substring(1).trim());
            }
        }
        choices = c.isEmpty() ? null : c;
        loaded = true;
    }

    public String getDataType() { return dataType; }

    public String getDataType(Context ctx) throws MatrixException {
        load(ctx);
        return dataType;
    }

    /** The allowed values, or null when any value goes. */
    public StringList getChoices() { return choices; }

    public StringList getChoices(Context ctx) throws MatrixException {
        load(ctx);
        return choices;
    }

    public String getDefaultValue() { return defaultValue; }

    public String getDefaultValue(Context ctx) throws MatrixException {
        load(ctx);
        return defaultValue;
    }

    public String getDescription() { return description; }

    public String getDescription(Context ctx) throws MatrixException {
        load(ctx);
        return description;
    }

    /** The dimension of a measured attribute, or null. */
    public Dimension getDimension(Context ctx) throws MatrixException {
        load(ctx);
        return dimension.isEmpty() ? null : new Dimension(dimension, null);
    }

    public boolean isHidden() { return hidden; }

    public boolean isMultiLine() { return multiLine; }

    public boolean isMultiVal() { return multiVal; }

    /** All attribute definitions ("list attribute"). */
    public static AttributeTypeList getAttributeTypes(Context ctx, boolean includeHidden) throws MatrixException {
        AttributeTypeList list = new AttributeTypeList();
        for (String n : SchemaMql.lines(SchemaMql.run(ctx, "list attribute"))) {
            AttributeType a = new AttributeType(n);
            if (!includeHidden) {
                a.load(ctx);
                if (a.isHidden()) {
                    continue;
                }
            }
            list.add(a);
        }
        return list;
    }

    @Override
    public String toString() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof AttributeType && name.equals(((AttributeType) o).name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
