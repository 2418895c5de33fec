// Stand-in for the host's automatic naming of requirement objects (com.lanvebex.requirements.UnifiedAutonamingServices).
package com.lanvebex.requirements;

import java.util.concurrent.atomic.AtomicLong;
import matrix.db.BusinessObject;
import matrix.db.Context;

public class UnifiedAutonamingServices {
    private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis() % 100000);

    /** A new name for an object of the type: a prefix from the type and a running number. */
    public static String autoname(Context context, String type) throws Exception {
        String prefix = type == null ? "OBJ" : type.replaceAll("[^A-Za-z]", "");
        if (prefix.length() > 3) prefix = prefix.substring(0, 3);
        return prefix.toUpperCase() + "-" + String.format("%07d", COUNTER.incrementAndGet());
    }

    /** Creates an object of the type under a new name and gives that name. */
    public static String createObjectWithAutoName(Context context, String type, String policy, String revision, String vault) throws Exception {
        String name = autoname(context, type);
        BusinessObject bo = new BusinessObject(type, name, revision, vault);
        bo.create(context, policy);
        return name;
    }
}
