// Stand-in for the product-data kernel (host program): tells code whether it runs inside a program call, and loads program classes.
package matrix.db;

import matrix.util.MatrixException;

/**
 * Context c is unused in this stub, which resolves programs in-process; the real kernel looks them
 * up through the context's session.
 */
public class JPOSupport {
    private static final ThreadLocal<Boolean> IN_JPO = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** True while a program method runs on this thread (JPO.invoke / execute program). */
    public static boolean isJPOThread() { return IN_JPO.get(); }

    static boolean enter() { boolean was = IN_JPO.get(); IN_JPO.set(Boolean.TRUE); return was; }
    static void leave(boolean was) { IN_JPO.set(was); }

    /** The class name a program runs as. */
    public static String getClassName(Context c, String program) throws MatrixException {
        Class<?> k = JPO.resolve(program, null);
        if (k == null) throw new MatrixException("Error: #1900068: execute program failed\nError: #1500174: Program '" + program + "' does not exist");
        return k.getName();
    }

    public static Class<?> newClass(Context c, String className, int flags) throws MatrixException {
        try {
            return Class.forName(className, true, JPO.loader());
        } catch (ClassNotFoundException e) {
            throw new MatrixException("Error: #1900068: execute program failed\nError: #1500174: Program '" + className + "' does not exist");
        }
    }
}
