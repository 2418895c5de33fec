// Stand-in for the kernel's low-level file record: a format and the names of its files.
package com.calnera.jdl;

public class bosFileSt {
    public String format;
    public bosStringSt[] files;

    public bosFileSt(String format, bosStringSt[] files) {
        this.format = format;
        this.files = files;
    }
}
