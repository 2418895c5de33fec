// Stand-in for the product-data kernel (host program): a path with its selected data; this store keeps no paths.
package matrix.db;

public class PathWithSelect extends Path {
}
