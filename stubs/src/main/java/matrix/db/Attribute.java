// Stand-in for the product-data kernel (host program): an attribute value (its type and value) on an object or connection.
package matrix.db;

public class Attribute {
    private final AttributeType type;
    private String value;

    public Attribute(AttributeType type, String value) { this.type = type; this.value = value == null ? "" : value; }
    /** A multi-valued attribute: the values are kept joined by the kernel's value separator (BEL). */
    public Attribute(AttributeType type, matrix.util.StringList values) { this(type, values == null ? "" : String.join("\u0007", values)); }
    /** A multi-valued attribute given as position -> value, kept in position order. */
    public Attribute(AttributeType type, java.util.Map<?, ?> orderedValues) {
        this(type, orderedValues == null ? "" : String.join("\u0007", new java.util.TreeMap<Object, Object>(orderedValues).values().stream().map(String::valueOf).toArray(String[]::new)));
    }

    public AttributeType getAttributeType() { return type; }
    public String getName() { return type.getName(); }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value == null ? "" : value; }
    public boolean isMultiVal() { return false; }
    public boolean isMultiLine() { KernelStore.Admin a = KernelStore.findAdmin("attribute", getName()); return a != null && a.multiline; }
    /** The data type code: 0 undefined, 1 string, 2 integer, 3 real, 4 timestamp, 5 boolean. */
    public short getType() {
        KernelStore.Admin a = KernelStore.findAdmin("attribute", getName());
        switch (a == null ? "string" : a.attrType.toLowerCase()) {
            case "string": return 1;
            case "integer": return 2;
            case "real": return 3;
            case "timestamp": case "date": return 4;
            case "boolean": return 5;
            default: return 0;
        }
    }
    public matrix.util.StringList getChoices() {
        KernelStore.Admin a = KernelStore.findAdmin("attribute", getName());
        return a == null ? new matrix.util.StringList() : new matrix.util.StringList(a.ranges);
    }
    @Override public String toString() { return getName() + "=" + value; }
}
