// Stand-in for the platform's procedure id (com.lanvebex): a procedure name and its version.
package com.lanvebex.i3dx.mql;

public class ProcId {
    private final String name, version;
    public ProcId(String name, String version) { this.name = name; this.version = version; }
    public String getName() { return name; }
    public String getVersion() { return version; }
}
