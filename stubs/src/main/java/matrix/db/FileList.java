// Stand-in for the product-data kernel (host program): a list of files.
package matrix.db;

public class FileList extends matrix.util.List<File> {
    public FileList() { }
    public FileList(int capacity) { super(capacity); }
}
