// Stand-in for the platform's file-server settings: the workspace folder, the kernel debug switch and
// the building of an action URL.
package com.calnera.fcs.common;

import java.io.File;

public final class Resources {
    private static volatile boolean kernelDebug;

    private Resources() { }

    /** Folder for temporary work files: the system property fcs.workspace, else java.io.tmpdir/fcs-workspace. */
    public static String getWorkspaceRoot() {
        String root = System.getProperty("fcs.workspace");
        if (root == null || root.isEmpty()) {
            root = new File(System.getProperty("java.io.tmpdir"), "fcs-workspace").getPath();
        }
        new File(root).mkdirs();
        return root;
    }

    public static void setKernelDebug(boolean debug) { kernelDebug = debug; }

    /** The URL with its last path segment replaced by the action (query dropped). */
    public static String setAction(String url, String action) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        String base = query < 0 ? url : url.substring(0, query);
        int slash = base.lastIndexOf('/');
        int scheme = base.indexOf("://");
        if (slash < 0 || (scheme >= 0 && slash <= scheme + 2)) {
            return base + "/" + action;
        }
        return base.substring(0, slash + 1) + action;
    }
}
