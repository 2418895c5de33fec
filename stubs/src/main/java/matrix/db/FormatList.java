// Stand-in for the product-data kernel (host program): a list of file formats.
package matrix.db;

public class FormatList extends matrix.util.List<Format> {
    public FormatList() { super(); }
}
