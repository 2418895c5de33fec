// Stand-in for the product-data kernel (host program): a file checked in on an object (name, format, size).
package matrix.db;

public class File {
    private final String name, format;
    private final long size;
    private String path = "";

    public File(String name, String format, long size) { this.name = name; this.format = format; this.size = size; }
    public File(String name, String format) { this(name, format, 0); }

    public String getName() { return name; }
    public String getFormat() { return format; }
    public String getPath() { return path; }
    @Override public String toString() { return name; }
}
