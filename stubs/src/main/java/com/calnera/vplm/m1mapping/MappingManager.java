// Stand-in for the platform's design-data name mapping switch: whether design types carry the
// "VPLMtyp/" name prefix. Off unless the system property vplm.nameMapping is true.
package com.calnera.vplm.m1mapping;

public final class MappingManager {
    private MappingManager() { }

    public static boolean nameMapping() { return Boolean.getBoolean("vplm.nameMapping"); }
}
