// Stand-in for the product-data kernel (host program): an object's attribute values read at once.
package matrix.db;

import matrix.util.MatrixException;

public class BusinessObjectAttributes {
    private final AttributeList attrs;

    public BusinessObjectAttributes(AttributeList attrs) { this.attrs = attrs; }

    public AttributeList getAttributes() { return attrs; }
}
