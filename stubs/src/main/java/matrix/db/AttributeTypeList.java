// Stand-in for the product-data kernel (host program): a list of attribute definitions.
package matrix.db;

public class AttributeTypeList extends matrix.util.List<AttributeType> {
    public AttributeTypeList() { super(); }
}
