// Stand-in for the product-data kernel (host program): the cursor over a FileList (next()/obj()).
package matrix.db;

public class FileItr {
    private final java.util.List<File> list;
    private int pos = -1;

    public FileItr(java.util.List<File> list) { this.list = list == null ? new FileList() : list; }

    public boolean next() { if (pos + 1 < list.size()) { pos++; return true; } return false; }
    public File obj() { return list.get(pos); }
}
