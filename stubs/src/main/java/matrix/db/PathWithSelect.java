// Stand-in for the product-data kernel (host program): a path with its selected data; this store keeps no paths.
package matrix.db;

public class PathWithSelect extends Path {
    /** A selected value of the path: none, as no path is kept. */
    public String getSelectData(String select) { return null; }
}
