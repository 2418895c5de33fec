// Stand-in for the kernel's low-level string record.
package com.calnera.jdl;

public class bosStringSt {
    public String str;

    public bosStringSt(String str) { this.str = str; }
}
