// Stand-in for the product-data kernel (host program): names an object's file by object id, format and file name (for file transfers).
package matrix.db;

public class BusinessObjectProxy {
    private final String oid, format, fileName;
    private final boolean lock, append;
    private String relativePath = "";

    public BusinessObjectProxy(String oid, String format, String fileName, boolean lock, boolean append) {
        this.oid = oid; this.format = format; this.fileName = fileName; this.lock = lock; this.append = append;
    }
    public BusinessObjectProxy(String oid, String format, String fileName) { this(oid, format, fileName, false, false); }
    /** With the file's path relative to the checkout directory. */
    public BusinessObjectProxy(String oid, String format, String fileName, String relativePath, boolean lock, boolean append) {
        this(oid, format, fileName, lock, append);
        this.relativePath = relativePath == null ? "" : relativePath;
    }

    public String getOID() { return oid; }
    public String getFileName() { return fileName; }
    public String getLocationOverride() { return ""; }
    /**
     * A fixed name for every file here, unlike the kernel, which reports the store that holds the
     * file.
     */
    public String getStore() { return "STORE"; }
    /** Files are kept in one store here, so every file counts as replicated. */
    public boolean isReplicated() { return true; }
    /** The size of the file is not known to the proxy. */
    public long getFileSize() { return 0L; }

    /** A file as asked for, as replication status reports it. */
    public static class BopInOutPair {
        private final BusinessObjectProxy in;
        public BopInOutPair(BusinessObjectProxy in) { this.in = in; }
        public BusinessObjectProxy getInBop() { return in; }
    }
}
