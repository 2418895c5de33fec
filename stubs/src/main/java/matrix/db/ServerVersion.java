// Stand-in for the product-data kernel (host program): the kernel's version and database name (the in-memory kernel).
package matrix.db;

import matrix.util.MatrixException;

public class ServerVersion {
    /** The version the in-memory kernel reports. */
    static final String VERSION = "1.0";

    public ServerVersion() { }

    public void open(Context ctx) throws MatrixException { }

    public void close(Context ctx) throws MatrixException { }

    /**
     * A fixed "1.0" in this stub, where the real class reports the version of the server the
     * context is connected to.
     */
    public String getVersion(Context ctx) throws MatrixException { return VERSION; }

    public String getDatabaseServerName(Context ctx) throws MatrixException { return "memory"; }
}
