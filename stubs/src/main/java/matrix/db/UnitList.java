// Stand-in for the product-data kernel (host program): a list of units of a dimension.
package matrix.db;

public class UnitList extends matrix.util.List<Unit> {
    public UnitList() { super(); }
}
