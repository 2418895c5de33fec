// Stand-in for the kernel's low-level interface: hands out low-level object handles.
package com.calnera.jdl;

public class bosInterface {
    public static final bosInterface INSTANCE = new bosInterface();

}
