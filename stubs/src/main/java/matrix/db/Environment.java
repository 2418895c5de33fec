// Stand-in for the product-data kernel (host program): the kernel's environment variables (a Context's own, then the global ones, then the process's).
package matrix.db;

import matrix.util.MatrixException;

public class Environment {
    public static String getValue(Context c, String name) throws MatrixException {
        String v = c == null ? null : c.getEnv(name);
        if (v == null) v = KernelStore.getGlobalEnv(name);
        if (v == null) v = System.getenv(name);
        return v == null ? "" : v;
    }
}
