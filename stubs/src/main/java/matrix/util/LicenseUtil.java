// Stand-in for the product-data kernel (host program): product-licence checks; this stand-in reserves no licence.
package matrix.util;

import matrix.db.Context;

public class LicenseUtil {
    private static final String REFUSED = "No license reserved for product: ";

    public static void checkLicenseReserved(Context context, String product) throws MatrixException {
        throw new MatrixException(REFUSED + product);
    }
    public static java.util.List getLicenseUsage(Context context, String license, String profile) { return new java.util.ArrayList(); }
    public static void assignCasualLicenses(Context context, String[] persons, String[] licenses, String level) throws MatrixException {
        throw new MatrixException(REFUSED + (licenses == null ? "" : String.join(",", licenses)));
    }
    /**
     * This releases nothing and raises no error, while the kernel frees the named licences of the
     * user.
     */
    public static void releaseLicenses(Context context, String user, String[] licenses, String profile) throws MatrixException { }
}
