// Stand-in for the product-data kernel (host program): a list of paths with selected data.
package matrix.db;

public class PathWithSelectList extends matrix.util.List<PathWithSelect> {
}
