// Stand-in for the product-data kernel (host program): unique id strings.
package matrix.util;

public class UUID {
    /** 32 upper-case hex digits. */
    public static String getNewUUIDHEXString() {
        return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
