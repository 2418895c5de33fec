// Stand-in for the TVC framework's report generator: finds report definitions by name. Definitions are
// registered by name (register); an unknown name is an error, as with a missing definition file.
package com.technia.tvc.reportgenerator.def;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.technia.tvc.core.TVCException;

public final class ReportDefFinder {
    private static final Map<String, ReportDef> DEFS = new ConcurrentHashMap<>();
    private ReportDefFinder() { }

    public static void register(String name, ReportDef def) { DEFS.put(name, def); }

    public static ReportDef getByName(String name, String objectId) throws TVCException {
        ReportDef def = DEFS.get(name);
        if (def == null) throw new TVCException("Report definition not found: " + name);
        return def;
    }
}
