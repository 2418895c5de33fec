// Stand-in for the product-data kernel (host program): base-64 coding of bytes.
package matrix.util;

import java.util.Base64;

public class Mime64 {
    public static String encode(byte[] b) { return Base64.getEncoder().encodeToString(b); }
    public static byte[] decode(String s) { return Base64.getMimeDecoder().decode(s); }
}
