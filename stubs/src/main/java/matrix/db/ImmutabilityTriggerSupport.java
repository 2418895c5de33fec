// Stand-in for the product-data kernel (host program): locks or unlocks schema items and objects against change; the locks are kept in the kernel's memory.
package matrix.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.util.MatrixException;

public final class ImmutabilityTriggerSupport {
    public enum Action { LOCK, UNLOCK }

    public enum Trigger { ACTION, CHECK, OVERRIDE, MANAGER }

    public enum Type { TYPE, POLICY, REL, ATTR, BUS, PROGRAM }

    /** "KIND|trigger|name|second|third" -> locked. */
    private static final Map<String, Boolean> LOCKS = new ConcurrentHashMap<>();

    private ImmutabilityTriggerSupport() { }

    public static void alter(Context ctx, Type type, Trigger trigger, Action action, String name, String second, String third)
            throws MatrixException {
        if (type == null || action == null) {
            throw new MatrixException("immutability: kind and action are required");
        }
        String key = type + "|" + trigger + "|" + name + "|" + second + "|" + third;
        if (action == Action.LOCK) {
            LOCKS.put(key, Boolean.TRUE);
        } else {
            LOCKS.remove(key);
        }
    }

}
