// Stand-in for the product-data kernel (host program): a list of named sets of objects.
package matrix.db;

public class SetList extends matrix.util.List<Set> {
    public SetList() { super(); }
}
