// Stand-in for the product-data kernel (host program): a list of attribute values with their units.
package matrix.db;

public class AttributeWithUnitsList extends matrix.util.List<AttributeWithUnits> {
    public AttributeWithUnitsList() { super(); }
}
