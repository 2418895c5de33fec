// Stand-in for the platform's id generator: a random UUID written as 32 hexadecimal digits.
package com.calnera.jsystem.util;

public final class UUID {
    private UUID() { }

    public static String getNewUUIDHEXString() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

}
